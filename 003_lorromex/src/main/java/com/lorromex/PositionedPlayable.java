package com.lorromex;

/**
 * Plays a stream that was opened at its start from positionMS on: the frames before positionMS
 * are passed over on the first read. When not shown (the editor's show-mouse setting off) it
 * hands out no frames.
 */
public class PositionedPlayable implements Playable {
	private final Playable source;
	private final long positionMS;
	private final boolean shown;
	private boolean positioned;

	public PositionedPlayable(Playable source, long positionMS, boolean shown) {
		this.source = source;
		this.positionMS = positionMS;
		this.shown = shown;
	}

	public TimedData getTrack() {
		if (!shown) {
			return null;
		}
		TimedData frame = source.getTrack();
		if (!positioned) {
			while (frame != null && frame.getPosition() < positionMS) {
				frame = source.getTrack();
			}
			positioned = true;
		}
		return frame;
	}

	public long getPosition() {
		return Math.max(source.getPosition(), positionMS);
	}

	public void stop() {
		source.stop();
	}
}
