/*
 * Adapts the uploader's progress callbacks to a BoxProgressListener by passing each percentage
 * straight through; the manager reference is kept but not used.
 */
package com.lorromex.oauth;

import com.lorromex.common.UploadProgressListener;

class BoxProgressForwarder implements UploadProgressListener {
	final BoxProgressListener listener;
	final BoxOAuthManager manager;

	BoxProgressForwarder(BoxOAuthManager m, BoxProgressListener l) {
		this.manager = m; this.listener = l;
	}
	
	@Override
	public void onProgress(int percent) {
		listener.onProgress(percent);
	}
}
