/*
 * Closes the text window of the listener's container; TextAnnotationListener.onStop queues this on
 * the event thread.
 */
package com.lorromex.capture;

class ContainerRepaintTask implements Runnable {
	final TextAnnotationListener listener;

	ContainerRepaintTask(TextAnnotationListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.container.closeTextWindow();
	}
}
