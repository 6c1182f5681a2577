/*
 * Keeps recording time. A PositionTaskRunner advances a clock and reports through a RecordingClock
 * to the position sink. With an audio line, capturing that line is the clock; otherwise a
 * PlaybackClock starts at startPosition.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueSink;

import javax.sound.sampled.TargetDataLine;

public class RecordingSession implements ActivationListener {

	CaptureAudioLine audioCapture;
	PositionTaskRunner positionTracker;
	boolean running;

	public RecordingSession(TargetDataLine line, ValueSink playbackPositionTracker, long startPosition, AudioBufferListener listener) {
		PausableTask clock;
		if (line != null) { //audio
			audioCapture = new CaptureAudioLine(line, startPosition, listener);
			clock = audioCapture;
		}
		else {
			clock = new PlaybackClock(startPosition);
		}
		PlaybackPosition recordingClock = new RecordingClock(this, startPosition);
		positionTracker = new PositionTaskRunner(clock, recordingClock, playbackPositionTracker);
	}

	@Override
	public boolean isActive() {
		// True only when audio is being captured and its line reports hung.
		return audioCapture != null && audioCapture.isAudioHung();
	}

	@Override
	public void start() {
		positionTracker.start();
		running = true;
	}

	@Override
	public void stop() {
		Logger3.info("Stopping position service.");
		positionTracker.stop();
		running = false;
	}

	@Override
	public void pause() {
		// Pausing stops the runner exactly as stop does.
		Logger3.info("Stopping position service.");
		positionTracker.stop();
		running = false;
	}

	@Override
	public boolean isPlaying() {
		return running;
	}

	@Override
	public long getPosition() {
		return positionTracker.getCurrentPosition();
	}

	@Override
	public void setHandler(ValueChangeListener handler) {
		// Without an audio line there is nothing to notify, so the handler is dropped.
		if (audioCapture != null)
			audioCapture.setListener(handler);
	}

}
