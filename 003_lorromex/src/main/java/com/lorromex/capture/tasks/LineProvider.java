/*
 * Adapts the owning demo task's openMic to the LineOpener interface.
 */
package com.lorromex.capture.tasks;

import com.lorromex.capture.LineOpener;

import javax.sound.sampled.TargetDataLine;

class LineProvider implements LineOpener
{
	final DemoCaptureTask owner;

	LineProvider(DemoCaptureTask owner)
	{
		this.owner = owner;
	}

	public TargetDataLine openLine(long maxDurationMs)
	{
		return owner.openMic(maxDurationMs);
	}
}
