package com.lorromex;

/**
 * The MP4 encoder of the export and upload tasks.
 */
public class OverlayUtils {

	/** Pauses (true) or resumes (false) the encodes under way. */
	public static void setEnabled(boolean paused) {
		FFmpegEncoder.setPaused(paused);
	}
}
