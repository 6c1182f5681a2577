package com.lorromex;

import com.lorromex.common.ProgressListener;

/**
 * For work whose progress nobody shows.
 */
class NoOpProgressListener implements ProgressListener {
	public void onProgress(int progress) {
	}
}
