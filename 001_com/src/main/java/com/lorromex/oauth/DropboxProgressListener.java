/*
 * Receives the whole-file upload percentages that each Dropbox chunk reports as it is written.
 */
package com.lorromex.oauth;

public interface DropboxProgressListener {
	void onProgress(int percent);
}
