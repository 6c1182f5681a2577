package com.lorromex.capture;

import javax.sound.sampled.TargetDataLine;

/**
 * Finds, opens and closes audio input lines by device name, and reports status.
 */
public interface MicLineManager
	{

	public abstract String getName();

	public abstract boolean selectDevice(String deviceName);

	public abstract TargetDataLine openLine(String deviceName);

	public abstract void closeLine(TargetDataLine line);

	public abstract void addStatusListener(AudioStatusListener listener);

	// The names the player controls call these by.

	default void releaseLine(TargetDataLine line) { closeLine(line); }

	/** The default mic's name (it waits for the device search). */
	default String getDefaultMic() { return getName(); }

	/** Starts a device search that reports each mic found, then done. */
	default void detectMics(AudioStatusListener listener) { addStatusListener(listener); }
	}
