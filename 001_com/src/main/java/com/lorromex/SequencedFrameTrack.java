package com.lorromex;

import com.lorromex.common.TimeSpan;

import java.util.Iterator;
import java.util.List;

public class SequencedFrameTrack implements FrameSource2 {
	private List clips;
	private TimedValueSource videoSource;
	private TimedValueSource overlaySource;
	private FrameSource2 current;
	private long lastStartMS = -1;
	private long positionMS = 0;
	private boolean exhausted = false;

	/**
	 * Provides frames for a video track with overlays.
	 * For non-overlay sections, the frames are pulled from a TimedValueSource keyed to the current position.
	 * For the overlays, frames are pulled from the overlay source for the duration of the clip.
	 * @param videoSource
	 * @param clips
	 * @param startTimeMS Video output will begin at this time, relative to the video source start.
	 * @param overlaySource
	 */
	public SequencedFrameTrack(TimedValueSource videoSource, List clips, long startTimeMS, TimedValueSource overlaySource) {
		this.clips = clips;
		this.videoSource = videoSource;
		this.overlaySource = overlaySource;
		positionMS = startTimeMS;
		// The first source is picked here, so the clip and video lookups already run during
		// construction.
		current = selectNextSource();
	}

	@Override
	public TimedValue nextFrame() {
		if (current == null) {
			return null;
		}
		TimedValue result = current.nextFrame();
		if (result != null) {
			return result;
		}

		// The current source is spent, so close it and retry with the next one; this ends because
		// selectNextSource returns null after the final tail.
		current.close();
		current = selectNextSource();
		return nextFrame();
	}

	/**
	 * Peek at the timestamp of the next frame.
	 * @return The timestamp or -1 if there are no more frames.
	 */
	@Override
	public long peekTimestamp() {
		if (current == null) {
			return -1;
		}
		long result = current.peekTimestamp();
		if (result != -1) {
			return result;
		}

		current.close();
		current = selectNextSource();
		return peekTimestamp();
	}

	@Override
	public void close() {
		if (current != null) {
			current.close();
		}
	}

	/**
	 * Walks the clips in list order. offsetMS is the total length of clips already passed and maps
	 * output time back to video time. Example: after a 3000 ms overlay at 5000, output 9000 reads
	 * video at 6000.
	 */
	private FrameSource2 selectNextSource() {
		if (exhausted) {
			return null;
		}
		long offsetMS = 0;
		long nextMS;
		FrameSource2 next;
		for (Iterator it = clips.iterator(); it.hasNext();) {
			TimeSpan clip = (TimeSpan) it.next();
			if (positionMS > clip.getStartMS() + clip.getDurationMS()) {
				// Already output this part.
				offsetMS += clip.getDurationMS();
				continue;
			} else if (positionMS < clip.getStartMS()) {
				// This is not an overlay.
				nextMS = clip.getStartMS();
				// Plain video up to the clip start: the source is read at the position minus
				// passed overlays, wrapped with offsetMS and limited at the clip start.
				next = new LimitedFrameSource(new OffsetFrameSource((FrameSource2)videoSource.valueAt(positionMS - offsetMS),
					offsetMS), clip.getStartMS());
				positionMS = nextMS;
				return next;
			} else if (clip.getStartMS() != lastStartMS && clip.getStartMS() <= positionMS
				&& positionMS < clip.getStartMS() + clip.getDurationMS()){
				// This is an overlay; continue after its end.
				lastStartMS = clip.getStartMS();
				FrameSource2 result = (FrameSource2)overlaySource.valueAt(positionMS);
				positionMS = clip.getStartMS() + clip.getDurationMS();
				return result;
			}
			// Reached when the position sits exactly at the clip end, as after an overlay; its
			// length then counts as passed.
			offsetMS += clip.getDurationMS();
		}

		// After the last clip the remaining video has no limit, and exhausted makes later calls
		// return null.
		exhausted = true;
		return new OffsetFrameSource((FrameSource2)videoSource.valueAt(positionMS - offsetMS), offsetMS);
	}
}
