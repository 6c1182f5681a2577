/*
 * On resize, hides the floating windows, restarts the delay timer and refreshes the overlay view.
 */
package com.lorromex.editor.body;

import com.lorromex.ResizeListener;

class ShotRestartListener implements ResizeListener {
	final Edit2ShotBody body;

	ShotRestartListener(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void onResize() {
		body.hideFloatingWindows();
		body.delayTimer.restart();
		body.refreshOverlayView();
	}
}
