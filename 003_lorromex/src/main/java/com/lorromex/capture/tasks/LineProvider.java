package com.lorromex.capture.tasks;

import com.lorromex.capture.TargetLineSource;

import javax.sound.sampled.TargetDataLine;

class LineProvider implements TargetLineSource
{
	final DemoCaptureTask owner;

	LineProvider(DemoCaptureTask owner)
	{
		this.owner = owner;
	}

	/**
	 * Delegates to the owner's openMic with the given millisecond value.
	 */
	public TargetDataLine obtainLine(long inmsMS)
	{
		return owner.openMic(inmsMS);
	}
}
