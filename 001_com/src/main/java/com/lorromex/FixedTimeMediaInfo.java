package com.lorromex;

import java.awt.Dimension;

/**
 * The video info of one part of a video, with the duration of the whole video.
 */
public class FixedTimeMediaInfo implements VideoInfo {
	private final VideoInfo part;
	private final long duration;

	public FixedTimeMediaInfo(VideoInfo part, long duration) {
		this.part = part;
		this.duration = duration;
	}

	public String getPath() { return part.getPath(); }

	public String getName() { return part.getName(); }

	public Dimension getSize() { return part.getSize(); }

	public Dimension getPreviewSize() { return part.getPreviewSize(); }

	public long getStartTime() { return duration; }

	public long getEndTime() { return duration; }

	public boolean isComplete() { return part.isComplete(); }

	public String toString() {
		return part + " (total duration " + duration + ")";
	}
}
