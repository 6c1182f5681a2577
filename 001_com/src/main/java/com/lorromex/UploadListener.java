package com.lorromex;

/**
 * Hears how an upload goes: its percent while it runs, then either the address it can be viewed
 * at with the bytes sent, or the error that stopped it.
 */
public interface UploadListener {
	void onProgress(int percent);

	void onError(Exception reason);

	void onComplete(String url, long bytes);
}
