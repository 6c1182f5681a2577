package com.lorromex;

/**
 * Told which caption shows in the preview and which part of its text (characters start to end);
 * -1 for all when none shows.
 */
public interface ProgressListener {
	void onProgress(int captionIndex, int start, int end);
}
