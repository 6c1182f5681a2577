package com.lorromex;

import java.awt.Dimension;

/**
 * What a probe or decoder learnt about a video file. getPath is the video codec, getName the audio
 * codec (null without audio), getSize the even-sized frame, getPreviewSize the frame as decoded,
 * getStartTime the duration in milliseconds, getEndTime the time of the last video frame and
 * isComplete whether the file has audio.
 */
public interface VideoInfo {
	String getPath();

	String getName();

	Dimension getSize();

	Dimension getPreviewSize();

	long getStartTime();

	long getEndTime();

	boolean isComplete();

	/** The duration in milliseconds (the same as getStartTime). */
	default long getDurationMs() {
		return getStartTime();
	}
}
