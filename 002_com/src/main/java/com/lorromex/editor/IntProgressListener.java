package com.lorromex.editor;

/**
 * Receives progress updates as a whole-number percentage.
 */
public interface IntProgressListener {

	void onProgress(int percent);
	
}
