package com.lorromex.common;

/**
 * ScaledProgressListener forwards -1 unchanged instead of scaling it.
 */
public interface ProgressListener {
	/**
	 * @param progress 0-100, or -1
	 */
	void onProgress(int progress);
}
