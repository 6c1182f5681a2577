package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.Playable;
import com.lorromex.TransitionEntry;

/**
 * Plays the recording's frames from position, giving the first frame at position itself so the
 * output starts exactly there. Later frames pass through unchanged.
 */
class EntryPlayable implements Playable {
	final FrameReaderFactory owner;
	final long position;
	final TransitionEntry entry;
	boolean first;

	EntryPlayable(FrameReaderFactory owner, long position, TransitionEntry entry) {
		this.owner = owner;
		this.position = position;
		this.entry = entry;
		this.first = true;
	}

	public long getPosition() {
		// Until the first frame is given, the requested position stands for the entry's own.
		return first ? position : entry.getPosition();
	}

	public TimedData getTrack() {
		TimedData track = entry.getTrack();
		if (first && track != null) {
			// A leading empty frame at 0 is skipped when another frame at 0 follows.
			if (track.getPosition() == 0L && track.getData() == null && entry.getPosition() == 0L) {
				return getTrack();
			}
			first = false;
			return track.copyWith(track.getData(), position);
		}
		return track;
	}

	public void stop() {
		entry.stop();
	}
}
