/*
 * Runs a position-reporting task over either live audio capture from a data line or silent audio,
 * both starting at startMS. It exposes start, stop and the current position through the recording
 * control, and the running flag tracks play and pause.
 */
package com.lorromex;

import javax.sound.sampled.TargetDataLine;

import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;

public class RecordingPositionTracker implements RecordingControl {

	AudioCapture recorder;

	TaskRunner positionService;

	boolean running;

	public RecordingPositionTracker(TargetDataLine target,
			TimelineProgressListener listener, long startMS, ByteSink sink) {
		// Without a target line a SilentAudioSource supplies timing and recorder stays null, so
		// isReady reports false and setListener does nothing.
		PausableState source = (target != null) ? (recorder = new AudioCapture(
				target, startMS, sink)) : new SilentAudioSource(startMS);

		OffsetPositionTracker tracker = new OffsetPositionTracker(this, startMS);

		positionService = new TaskRunner(source, tracker, listener);
	}

	public boolean isReady() {
		return (recorder != null && recorder.isHung());
	}

	public void play() {
		positionService.start();
		running = true;
	}

	public void pause() {
		Log.info((Object) "Stopping position service.");
		positionService.stop();
		running = false;
	}

	public boolean isEnded() {
		return running;
	}

	public long getPosition() {
		return positionService.getTime();
	}

	public void setListener(IndexListener listener) {
		if (recorder != null)
			recorder.setListener(listener);
	}

}
