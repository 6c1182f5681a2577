package com.lorromex;

import com.lorromex.common.ProgressListener;

/**
 * Passes progress on as the first half (0 to 50) when a second step follows, else whole.
 */
class HalvedProgressListener implements ProgressListener {
	final ProgressListener target;
	final boolean halve;

	HalvedProgressListener(ProgressListener target, boolean halve) {
		this.target = target;
		this.halve = halve;
	}

	public void onProgress(int progress) {
		target.onProgress(halve && progress >= 0 ? progress / 2 : progress);
	}
}
