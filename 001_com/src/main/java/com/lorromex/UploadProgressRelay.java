package com.lorromex;

import com.lorromex.oauth.BoxProgressListener;
import com.lorromex.oauth.DropboxProgressListener;

/** Hands the percent of a file service's upload on to an upload callback. */
class UploadProgressRelay implements BoxProgressListener, DropboxProgressListener {
	final UploadCallback callback;

	UploadProgressRelay(UploadCallback callback) {
		this.callback = callback;
	}

	public void onProgress(int percent) {
		callback.onProgress(percent);
	}
}
