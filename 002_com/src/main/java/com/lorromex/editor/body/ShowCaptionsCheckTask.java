/*
 * Finds the component registered as the show-captions check box and checks it. Nothing happens
 * when no component has that name.
 */
package com.lorromex.editor.body;

import com.lorromex.common.NamedComponents;

import javax.swing.JCheckBox;

class ShowCaptionsCheckTask implements Runnable {
	final UploadHtmlListener source;

	ShowCaptionsCheckTask(UploadHtmlListener source) {
		this.source = source;
	}

	public void run() {
		JCheckBox captionsBox = (JCheckBox)NamedComponents.getAll().get("SOM:show_captions");
		if (captionsBox != null) {
			captionsBox.setSelected(true);
		}
	}
}
