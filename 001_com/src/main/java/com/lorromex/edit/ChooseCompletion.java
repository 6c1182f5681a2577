/*
 * Runs when the source chooser panel closes and reports a null result to the callback, unless the
 * flag shared with the chooser's button handlers has been set.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

class ChooseCompletion implements Runnable {
	
	final AtomicBoolean cancelled;
	final ResultCallback callback;
	final VideoFileChooser owner;
	
	ChooseCompletion(VideoFileChooser owner, AtomicBoolean cancelled, ResultCallback callback) {
		this.owner = owner;
		this.cancelled = cancelled;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		if (!cancelled.get()) {
			callback.onResult(null);
		}
	}
}
