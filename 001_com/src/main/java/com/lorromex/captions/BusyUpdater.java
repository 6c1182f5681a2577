/*
 * Event-thread task that passes a boolean flag to the ResultCallback held by a SpeechCallback.
 */
package com.lorromex.captions;

class BusyUpdater implements Runnable {
	final boolean on;
	final SpeechCallback callback;

	BusyUpdater(SpeechCallback callback, boolean on) {
		this.callback = callback;
		this.on = on;
	}
	
	public void run() {
		callback.callback.onResult(on);
	}
}
