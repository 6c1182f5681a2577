package com.lorromex;

/**
 * Hands out the same frame on every read; its position never moves.
 */
public class FixedPositionSource implements Playable {
	private final TimedData frame;

	public FixedPositionSource(TimedData frame) {
		this.frame = frame;
	}

	public TimedData getTrack() {
		return frame;
	}

	public long getPosition() {
		return frame.getPosition();
	}

	public void stop() {
	}
}
