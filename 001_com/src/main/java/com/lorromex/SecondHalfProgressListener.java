package com.lorromex;

import com.lorromex.common.ProgressListener;

/**
 * Passes progress on as the second half (50 to 100).
 */
class SecondHalfProgressListener implements ProgressListener {
	final ProgressListener target;

	SecondHalfProgressListener(ProgressListener target) {
		this.target = target;
	}

	public void onProgress(int progress) {
		target.onProgress(progress >= 0 ? 50 + progress / 2 : progress);
	}
}
