/*
 * Receives upload progress as an integer percentage of the announced byte count sent so far.
 */
package com.lorromex.common;

public interface UploadProgressListener {
	public void onProgress(int percentCompleted);
}
