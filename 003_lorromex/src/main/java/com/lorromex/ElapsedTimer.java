/*
 * Counts playback milliseconds by wall clock from a start offset, optionally capped at an end
 * time. Time is added inside getElapsedTime from the gap since pausedAt, and only while running is
 * false: start() clears the flag and resets pausedAt, while pause() and stop() set it. After
 * stop() or the end, reads return -1.
 */
package com.lorromex;

import com.lorromex.common.Logger;

public class ElapsedTimer extends PlaybackClock implements PlaybackSource {

	boolean running;
	long pausedAt = 0L;

	long elapsed = 0L;
	/**
	 * Any value of zero or below means no end limit.
	 */
	long endTime = -1L;

	public ElapsedTimer(long start) {
		super(start);
		elapsed = start;
		running = true;
	}

	public ElapsedTimer(long start, long end) {
		super(start, end);
		elapsed = start;
		running = true;
		endTime = end;
	}

	@Override
	public void start() {
		running = false;
		pausedAt = nowMillis();
	}

	@Override
	public void pause() {
		running = true;
	}

	@Override
	public void stop() {
		running = true;
		elapsed = -1L;
	}

	// returns -1 once the end time has been reached
	public long getElapsedTime() {
		if (endTime > 0L && elapsed >= endTime) {
			Logger.info((new StringBuilder()).append("Reached end time so returning that we're done at: ").append(elapsed).toString());
			return -1L;
		}
		if (!running) {
			// Example: starting at 1000 with end 5000, a read after 6000 ms returns 5000 after
			// clamping, and the next read returns -1.
			elapsed += nowMillis() - pausedAt;
			pausedAt = nowMillis();
			if (endTime > 0L && elapsed > endTime)
				elapsed = endTime;
		}
		return elapsed;
	}

	@Override
	public long getPosition() {
		return getElapsedTime();
	}

	/** Ends the timer: it reports -1 from then on. */
	public void abort() {
		stop();
	}

	public boolean isDone() {
		return getElapsedTime() == -1L;
	}

	private long nowMillis() {
		return System.currentTimeMillis();
	}
}
