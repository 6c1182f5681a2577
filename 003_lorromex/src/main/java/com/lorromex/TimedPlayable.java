package com.lorromex;

import com.lorromex.common.AppConstants;

/**
 * Plays the source's frames restamped from startMS onward, one frame interval apart, and ends at
 * endMS.
 */
public class TimedPlayable implements Playable {
	private final Playable source;
	private final long endMS;
	private long position;

	public TimedPlayable(Playable source, long startMS, long endMS) {
		this.source = source;
		this.position = startMS;
		this.endMS = endMS;
	}

	public TimedData getTrack() {
		if (position >= endMS) {
			return null;
		}
		TimedData frame = source.getTrack();
		if (frame == null) {
			return null;
		}
		TimedData result = frame.copyWith(frame.getData(), position);
		position += 1000 / AppConstants.frameRate;
		return result;
	}

	public long getPosition() {
		return position;
	}

	public void stop() {
		source.stop();
	}
}
