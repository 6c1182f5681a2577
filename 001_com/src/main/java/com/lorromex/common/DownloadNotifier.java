package com.lorromex.common;

import java.util.Map;

/**
 * Sleeps for three seconds, then reports each downloaded range
 * to the progress listener.
 */
class DownloadNotifier implements Runnable {

	final ResumableDownload session;

	DownloadNotifier(ResumableDownload session) {
		this.session = session;
	}

	@Override
	public void run() {
		try {
			// An interrupt only ends the wait early; the ranges are still reported.
			Thread.sleep(3000);
		}
		catch (InterruptedException ignored) {
		}
		// Holding the ranges lock keeps the map unchanged while iterating, so listener calls run
		// under that lock.
		synchronized (session.downloadedRanges) {
			for (Map.Entry<Long, Long> r : session.downloadedRanges.entrySet()) {
				session.progressListener.onRangeAvailable(r.getKey(), r.getValue(), session.totalSize);
			}
		}
	}
}
