package com.lorromex.common;

/**
 * Callbacks come from the download, notifier or reading thread, not necessarily the UI thread.
 */
public interface DownloadListener {

	/**
	 * Called with a downloaded range and the total size of the download.
	 */
	public void onRangeAvailable(long start, long length, long total);

	/**
	 * Called when the partial file can't be created for lack of disk space.
	 */
	public void onOutOfSpace(long totalLength);

	/**
	 * Whether you're currently waiting for download range or all is well
	 */
	public void onBuffering(boolean buffering);
}
