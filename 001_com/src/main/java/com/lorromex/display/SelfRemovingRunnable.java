/*
 * Hide listener that unregisters itself before running its delegate, so the delegate runs on one
 * hide only.
 */
package com.lorromex.display;

class SelfRemovingRunnable implements Runnable {
	final Runnable delegate;
	final ToolTipService owner;
	
	SelfRemovingRunnable(ToolTipService owner, Runnable delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	public void run() {
		this.owner.removeHideListener(this);
		this.delegate.run();
	}
}
