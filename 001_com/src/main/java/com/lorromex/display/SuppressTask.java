/*
 * Wraps a prompt's on-shown callback. It marks the service suppressed, turns on FloatingWindow's
 * always-on-top suppression, queues SuppressRestoreTask for the next hide, then runs the delegate.
 */
package com.lorromex.display;

class SuppressTask implements Runnable {
	final Runnable delegate;
	final ToolTipService service;

	SuppressTask(ToolTipService service, Runnable delegate) {
		this.service = service;
		this.delegate = delegate;
	}

	public void run() {
		this.service.suppressed = true;
		FloatingWindow.setAlwaysOnTopSuppressed(true);
		service.addHideListenerOnce(new SuppressRestoreTask(this));
		this.delegate.run();
	}
}
