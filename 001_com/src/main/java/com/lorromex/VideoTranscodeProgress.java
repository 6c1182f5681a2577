package com.lorromex;

import com.lorromex.common.ProgressListener;
import com.lorromex.common.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns the time of each transcoded video frame into percent of the source's duration, up to 99
 * (100 comes once the audio is done too). Nothing is reported after the audio failed.
 */
class VideoTranscodeProgress implements ResultCallback {
	final AtomicBoolean audioError;
	final long duration;
	final ProgressListener listener;

	VideoTranscodeProgress(AtomicBoolean audioError, long duration, ProgressListener listener) {
		this.audioError = audioError;
		this.duration = duration;
		this.listener = listener;
	}

	public void onResult(Object time) {
		if (audioError.get() || duration <= 0 || !(time instanceof Number)) {
			return;
		}
		listener.onProgress((int) Math.min(99, ((Number) time).longValue() * 100 / duration));
	}
}
