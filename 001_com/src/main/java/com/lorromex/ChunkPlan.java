package com.lorromex;

import com.lorromex.common.AppConstants;

import java.awt.Dimension;
import java.io.File;
import java.util.List;

/**
 * One video file to transcode for playback and the spans of it to write as chunks. Frames keep
 * the file's size going in and come out fitted within HD size, keeping the aspect ratio.
 */
class ChunkPlan {
	final File file;
	/** Where decoding starts in the file, in ms; -1 means at the first span still to write. */
	final long duration;
	/** Where decoding ends in the file, in ms. */
	final long startTimeMs;
	final Dimension sourceSize;
	final Dimension scaledSize;
	final Dimension outputSize;
	final List spans;

	ChunkPlan(File file, long startMs, Dimension size, long endMs, List spans) {
		this.file = file;
		this.duration = startMs;
		this.startTimeMs = endMs;
		this.sourceSize = size;
		this.scaledSize = fitPlaybackSize(size);
		this.outputSize = scaledSize;
		this.spans = spans;
	}

	/** size fitted within HD size, in even numbers; sizes already within it stay as they are. */
	static Dimension fitPlaybackSize(Dimension size) {
		Dimension max = AppConstants.hdSize;
		if (size.width <= max.width && size.height <= max.height)
			return new Dimension(size);
		float scale = Math.min(1f * max.width / size.width, 1f * max.height / size.height);
		int width = Math.round(size.width * scale) & ~1;
		int height = Math.round(size.height * scale) & ~1;
		return new Dimension(width, height);
	}
}
