package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.OffsetPlayable;
import com.lorromex.Playable;

/**
 * Plays the part of a selection it starts in, then the next parts: before the selection, the
 * selection's own content from owner.startTime, then (unless the selection ends the recording) the
 * rest of the original shifted by owner.afterOffset. part is the part the playback starts in.
 */
class SegmentPlayable implements Playable {
	Playable current;
	int stage;
	final SegmentedFrameSourceFactory owner;

	SegmentPlayable(SegmentedFrameSourceFactory owner, Playable source, int part) {
		this.owner = owner;
		this.current = source;
		this.stage = part;
	}

	public TimedData getTrack() {
		TimedData track;
		// The read repeats after a switch, so the track always comes from the current part.
		do {
			track = current.getTrack();
		} while (!advanceIfNeeded(track != null ? track.getPosition() : -1L));
		return track;
	}

	public long getPosition() {
		long position;
		do {
			position = current.getPosition();
		} while (!advanceIfNeeded(position));
		return position;
	}

	public void stop() {
		if (current != null) {
			current.stop();
			current = null;
		}
	}

	/**
	 * Returns false after a switch so the caller reads again; -1 means the part has ended.
	 */
	private boolean advanceIfNeeded(long position) {
		if (stage == 0) {
			if (position == -1L || position >= owner.startTime) {
				current.stop();
				current = new OffsetPlayable((Playable) owner.afterSource.createSource(0L), owner.startTime);
				stage++;
				return false;
			}
		} else if (stage == 1 && position == -1L && !owner.hasAfter) {
			current.stop();
			long end = owner.startTime + owner.duration;
			Playable tail = (Playable) owner.beforeSource.createSource(end);
			// The tail's frames before the end of the selection are skipped.
			long next;
			while ((next = tail.getPosition()) != -1L && next < end) {
				tail.getTrack();
			}
			current = new OffsetPlayable(tail, owner.afterOffset);
			stage++;
			return false;
		}
		return true;
	}
}
