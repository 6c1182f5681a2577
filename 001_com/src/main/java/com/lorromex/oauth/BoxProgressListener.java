/*
 * Receives the upload progress percentages forwarded during a Box file upload.
 */
package com.lorromex.oauth;

public interface BoxProgressListener {
	void onProgress(int percent);
}
