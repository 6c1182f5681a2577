/*
 * Shows the preview window once the event queue reaches this task after a resize.
 */
package com.lorromex.display;

class ShowPreviewTask implements Runnable {

	ShowPreviewTask(PreviewWindow after) {
		preview = after;
	}

	final PreviewWindow preview;

	@Override
	public void run() {
		preview.setVisible2(true);
	}

}
