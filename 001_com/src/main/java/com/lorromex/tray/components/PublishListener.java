/*
 * Hides the label's tray window as soon as any entry is chosen in the sharing panel; the entry and
 * value themselves are not read.
 */
package com.lorromex.tray.components;

import com.lorromex.editor.SharingListener;

class PublishListener implements SharingListener {
	final PublishClickHandler parent;

	 PublishListener(final PublishClickHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onEntryChosen(final String entry, final String value) {
		parent.label.trayUi.hideWindow();
	}
}
