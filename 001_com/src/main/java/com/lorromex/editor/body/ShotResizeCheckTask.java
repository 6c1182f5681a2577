/*
 * Turns on compact mode when the container's content area is under 300 wide or under 300 tall; for
 * example, 400 by 250 is compact.
 */
package com.lorromex.editor.body;

class ShotResizeCheckTask implements Runnable {
	final Edit2ShotBody body;

	ShotResizeCheckTask(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		body.overlayContainer.setCompact(body.overlayContainer.getContentBounds().getWidth() < 300.0D || body.overlayContainer.getContentBounds().getHeight() < 300.0D);
	}
}
