package com.lorromex;

/**
 * Shifts every frame time of a playable by offset (see OffsetFrameSource).
 */
public class OffsetPlayable extends OffsetFrameSource {
	public OffsetPlayable(Playable source, long offset) {
		super(FrameSource2.of(source), offset);
	}
}
