/*
 * Runs a CaptureAudioLine over a target data line so that its audio buffers reach a level
 * listener. start and stop are idempotent: at most one capture exists at a time, and stop discards
 * it so a later start builds a new one.
 */
package com.lorromex.capture;

import com.lorromex.AudioBufferListener;
import com.lorromex.CaptureAudioLine;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.Logger3;

import javax.sound.sampled.TargetDataLine;

public class MicMonitor {
	private TargetDataLine line;
	private CaptureAudioLine monitor;
	private ValueChangeListener audioSettings;
	/**
	 * Handed to each new capture in start, so a listener set later takes effect only at the next
	 * start.
	 */
	private AudioBufferListener levelListener = new NoOpAudioListener(this);
	
	
	/**
	 * Create a mic monitor for the given line.
	 */
	public MicMonitor(TargetDataLine line, ValueChangeListener audioSettings) {
		this.line = line;
		this.audioSettings = audioSettings;
	}

	public void setLevelListener(AudioBufferListener listener) {
		levelListener = listener;
	}
	
	/** Start monitoring. */
	public void start() {
		if ((monitor != null) || (line == null)) {
			return;
		}
		Logger3.info("Starting mic monitor.");
		monitor = new CaptureAudioLine(line, 0, levelListener);
		monitor.setStopLineOnStop(true);
		monitor.setListener(audioSettings);
		monitor.start();
	}
	
	/** Stop monitoring. */
	public void stop() {
		if (monitor == null) {
			return;
		}
		Logger3.info("Stopping mic monitor.");
		monitor.stop();
		monitor = null;
	}
}
