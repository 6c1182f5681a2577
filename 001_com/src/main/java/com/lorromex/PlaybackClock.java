/*
 * A millisecond clock driven by wall time: while running2 is false, each getPosition call advances
 * position by elapsed time times speed. The lifecycle callbacks toggle running2, and reaching a
 * positive endPosition clamps the position and clears the inherited running flag.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

public class PlaybackClock extends PausableTask implements VolumeControl {
	private long lastTick;
	private double position;
	private long endPosition;
	private float speed;
	private boolean running2;

	public PlaybackClock(long startPosition) {
		this.lastTick = 0;
		this.position = 0L;
		this.endPosition = -1;
		this.speed = 1.0F;

		this.position = startPosition;
		this.running2 = true;
	}

	public PlaybackClock(long startPosition, long end) {
		this.lastTick = 0;
		this.position = 0L;
		this.endPosition = -1;
		this.speed = 1.0F;
		this.position = startPosition;
		this.running2 = true;
		this.endPosition = end;
	}

	@Override
	public void setVolume(float volume) {
		// The volume value is used as the speed multiplier.
		this.speed = volume;
	}

	@Override
	public void onStart() {
		this.running2 = false;
		// Resetting lastTick keeps time spent paused from being counted.
		this.lastTick = nowMillis();
	}

	@Override
	public void onPause() {
		this.running2 = true;
	}

	@Override
	public void onStop() {
		this.running2 = true;
		this.position = -1L;
	}

	@Override
	public long getPosition() {
		if ((this.endPosition > 0L) && (this.position >= this.endPosition)) {
			Logger3.log("Reached end time so returning that we're done at: " + this.position);
			this.running = false;
			return -1L;
		}
		if (!this.running2) {
			// E.g. speed 2 and 500 ms since the last call advance position by 1000.
			this.position = this.position + (nowMillis() - this.lastTick) * this.speed;
			this.lastTick = nowMillis();
			if ((this.endPosition > 0L) && (this.position > this.endPosition)) {
				this.position = this.endPosition;
				this.running = false;
				Logger3.log("Setting position at end time so setting started to false at pos: " + this.position);
			}
		}

		return (long) this.position;
	}

	private long nowMillis() {
		return System.currentTimeMillis();
	}
}
