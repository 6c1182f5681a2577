/*
 * Action that clears the body's pending-layout flag, restores the layout view from the saved
 * layout state and revalidates the body panel.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Action;

class ResetLayoutCallback implements Action {
	final LayoutChangeHandler source;

	ResetLayoutCallback(final LayoutChangeHandler source) {
		this.source = source;
	}
	
	public void perform() {
		source.body.layoutPending = false;
		source.body.layoutView.restore(source.body.layoutState);
		source.body.bodyPanel.revalidate();
	}
}
