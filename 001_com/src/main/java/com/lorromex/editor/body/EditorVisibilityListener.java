/*
 * On true, hides the body's position bar window if one exists; on false, asks the body to show the
 * position bar.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.BooleanCallback;

class EditorVisibilityListener implements BooleanCallback {
	final Edit2ScriptBody body;

	EditorVisibilityListener(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void accept(boolean visible) {
		if (visible) {
			if (body.posBarWindow != null) {
				body.posBarWindow.setVisible(false);
			}
		} else {
			body.showPosBar();
		}
	}
}
