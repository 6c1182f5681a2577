package com.lorromex;

class RecordingClock implements PlaybackPosition {
	
	final long startPosition;
	long position;
	final RecordingSession owner;

	RecordingClock(RecordingSession owner, long startPosition) {
		this.owner = owner;
		this.startPosition = startPosition;
		this.position = startPosition;
	}

	@Override
	public long getPosition() {
		// The next run is due 100 ms after the last position set, so the runner hands the clock's
		// time to its listeners ten times a second instead of on every tick.
		return position + 100;
	}

	@Override
	public void setPosition(long position) {
		this.position = position;
	}

	@Override
	public void release() {
	}
	
}
