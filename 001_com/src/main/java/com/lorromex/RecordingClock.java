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
		// Reports 100 more than the stored value. Setting a position from a read one therefore
		// shifts it by 100 each time.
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
