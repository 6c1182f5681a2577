package com.lorromex;

/**
 * A playable of one frame (see SingleFrameSource).
 */
public class WrapperPlayable extends ConsumableSegment {
	public WrapperPlayable(MediaFrame frame) {
		super(frame);
	}
}
