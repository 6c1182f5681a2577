package com.lorromex.modify;

import com.lorromex.PlaybackClock;
import com.lorromex.PlaybackControl;

/**
 * The clock of audio editor playback. It reports -1 (the end) at the total time. When the wrapped
 * clock (the recorded audio) runs out earlier, a silent clock takes over from the last position,
 * so play goes on to the end of the recording.
 */
class RestartingPlayer implements PlaybackControl {
	final ModSelectedAudioEditor owner;
	private PlaybackControl clock;
	private final long endMS;
	private long lastMS;

	RestartingPlayer(ModSelectedAudioEditor owner, PlaybackControl clock, long endMS) {
		this.owner = owner;
		this.clock = clock;
		this.endMS = endMS;
	}

	@Override
	public void start() {
		clock.start();
	}

	@Override
	public void pause() {
		clock.pause();
	}

	@Override
	public void stop() {
		clock.stop();
	}

	@Override
	public boolean isPlaying() {
		return clock.isPlaying();
	}

	@Override
	public long getPosition() {
		long pos = clock.getPosition();
		if (pos >= endMS) {
			return -1L;
		}
		if (pos == -1L) {
			// The audio ended before the recording: go on silently from the last position
			clock.stop();
			clock = new PlaybackClock(lastMS);
			clock.start();
			pos = clock.getPosition();
		}
		lastMS = pos;
		return pos;
	}
}
