package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedImage;

/**
 * Stands in where no web cam was recorded: one frame with no image at the time asked.
 */
class EmptyWebcamSource implements FrameSource {
	final ModdedRecording owner;

	EmptyWebcamSource(ModdedRecording owner) {
		this.owner = owner;
	}

	@Override
	public FrameSource2 open(long time) {
		return new SingleFrameSource(new TimedImage(null, time));
	}
}
