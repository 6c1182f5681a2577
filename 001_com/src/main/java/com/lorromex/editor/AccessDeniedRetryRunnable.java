/*
 * Handed to the no-access alert by AccessStateCallback; when run, it calls the owning runner's
 * onDone.
 */
package com.lorromex.editor;

class AccessDeniedRetryRunnable implements Runnable {
	final AccessStateCallback callbackOwner;

	AccessDeniedRetryRunnable(AccessStateCallback callbackOwner) {
		this.callbackOwner = callbackOwner;
	}


	@Override
	public void run() {
		callbackOwner.parent.onDone.run();
	}
}
