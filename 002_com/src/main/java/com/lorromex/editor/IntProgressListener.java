/*
 * Load progress listener that also receives progress as an integer percent.
 */
package com.lorromex.editor;

public interface IntProgressListener extends LoadProgressListener {

	void onProgress(int percent);
	
}
