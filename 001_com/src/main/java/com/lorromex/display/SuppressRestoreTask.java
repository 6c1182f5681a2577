/*
 * On the next hide, clears the service's suppressed flag and the FloatingWindow always-on-top
 * suppression that SuppressTask set.
 */
package com.lorromex.display;

class SuppressRestoreTask implements Runnable {
	final SuppressTask owner;
	
	SuppressRestoreTask(SuppressTask owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.service.suppressed = false;
		FloatingWindow.setAlwaysOnTopSuppressed(false);
	}
}
