/*
 * Re-lays out the editor's overlay container, then repacks the edit control so its size follows
 * the new layout.
 */
package com.lorromex.edit.tools;

class OverlayRefreshRunnable implements Runnable {
	final OverlayEditPanel controls;

	OverlayRefreshRunnable(OverlayEditPanel controls) {
		this.controls = controls;
	}

	@Override
	public void run() {
		controls.editor.overlayContainer.updateLayout();
		controls.editor.packEditControl();
	}
}
