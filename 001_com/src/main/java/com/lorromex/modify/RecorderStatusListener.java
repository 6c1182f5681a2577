/*
 * Ignores every progress callback and records only whether a save produced a positive duration. It
 * writes that Boolean into the first slot of the Pair that recordMore reads once the session ends.
 */
package com.lorromex.modify;

import com.lorromex.capture.session.SessionProgressListener;
import com.lorromex.common.Pair;

final class RecorderStatusListener implements SessionProgressListener {

	final Pair lastResult;
	
	RecorderStatusListener(Pair lastResult)
	{
		this.lastResult = lastResult;
	}
	
	@Override
	public void onStatus(String line) {
	}

	@Override
	public void onElapsedSeconds(int elapsedSecs) {
	}

	@Override
	public void onPositionSeconds(int elapsedSecs) {
	}

	@Override
	public void onSaved(int durationSeconds, String path) {
		this.lastResult.setFirst(Boolean.valueOf(durationSeconds > 0));
	}

	@Override
	public void onFailure() {
	}

}
