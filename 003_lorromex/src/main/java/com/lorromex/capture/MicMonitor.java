/*
 * Starts and stops a monitoring AudioCapture on a microphone line, feeding its buffers to a level
 * consumer and its events to the given callback. At most one capture runs at a time.
 */
package com.lorromex.capture;

import com.lorromex.AudioCapture;
import com.lorromex.AudioCaptureListener;
import com.lorromex.BufferConsumer;
import com.lorromex.common.Logger;

import javax.sound.sampled.TargetDataLine;

public class MicMonitor
{
	private TargetDataLine line;
	private AudioCaptureListener callback;
	private AudioCapture monitor;
	/**
	 * Defaults to a MicLevelConsumer tied to this monitor.
	 */
	private BufferConsumer levelListener = new MicLevelConsumer(this);

	public MicMonitor(TargetDataLine line, AudioCaptureListener callback)
	{
		this.line = line;
		this.callback = callback;
	}

	/**
	 * Only affects the next startMonitor, because a running capture keeps the consumer it was
	 * built with.
	 */
	public void setLevelListener(BufferConsumer bl)
	{
		this.levelListener = bl;
	}

	public void startMonitor()
	{
		// Does nothing when a capture is already running or no line was given, so repeated starts
		// are harmless.
		if (monitor != null || line == null)
		{
			return;
		}
		Logger.info((Object) "Starting mic monitor.");
		monitor = new AudioCapture(line, 0L, levelListener);
		monitor.setMonitoring(true);
		monitor.setListener(callback);
		monitor.start();
	}

	public void stopMonitor()
	{
		if (monitor == null)
		{
			return;
		}
		Logger.info((Object) "Stopping mic monitor.");
		monitor.stop();
		// Clearing the reference is what allows a later startMonitor to build a new capture.
		monitor = null;
	}
}
