package com.lorromex;

/**
 * A frame with no image that stays at one position.
 */
public class FixedPosition extends ImageFrame {
	public FixedPosition(long position) {
		super(null, position);
	}
}
