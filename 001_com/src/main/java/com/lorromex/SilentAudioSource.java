package com.lorromex;

/**
 * A clock for playing or recording without audio: while running, time goes on with the wall
 * clock from the start position. With a length, it ends (-1) once the length has passed.
 */
public class SilentAudioSource extends PausableState {
	private long position;
	private final long end;
	private long lastTick;

	public SilentAudioSource(long startPosition) {
		this(startPosition, -1L);
	}

	public SilentAudioSource(long startPosition, long length) {
		this.position = startPosition;
		this.end = length > 0 ? startPosition + length : -1L;
	}

	private void advance() {
		long now = System.currentTimeMillis();
		position += now - lastTick;
		lastTick = now;
	}

	protected void onStart() {
		lastTick = System.currentTimeMillis();
	}

	protected void onPause() {
		advance();
	}

	protected void onStop() {
		advance();
	}

	public synchronized long getTime() {
		if (isRunning()) {
			advance();
		}
		return end > 0 && position >= end ? -1L : position;
	}
}
