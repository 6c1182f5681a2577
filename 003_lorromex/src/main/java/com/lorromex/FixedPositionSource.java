package com.lorromex;

/**
 * Hands out the same frame on every read; its position never moves.
 */
public class FixedPositionSource implements Playable {
	private final Cursor2 frame;

	public FixedPositionSource(Cursor2 frame) {
		this.frame = frame;
	}

	public Cursor2 getTrack() {
		return frame;
	}

	public long getPosition() {
		return frame.getPosition();
	}

	public void stop() {
	}
}
