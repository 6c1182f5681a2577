package com.lorromex;

/**
 * Told how far an upload has got (percent) and whether it succeeded.
 */
public interface UploadCallback {
	void onProgress(int percent);

	void onFinished(boolean success);
}
