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

	public abstract void closeLine(TargetDataLine line2);

	public abstract void addStatusListener(AudioStatusListener listener);
	}
