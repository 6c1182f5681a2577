/*
 * Downloads one byte range of session.remoteUrl on its own thread, which the constructor starts,
 * writing bytes into the partial file at their offsets and recording the growing range in the
 * session. When the partial file is empty it first sizes that file and saves the ranges. However
 * run ends, it clears running and wakes every waiter on session.downloadedRanges; a failure shows
 * as isSucceeded returning false.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

class DownloadThread extends Thread {

	private long startOffset;
	private volatile boolean running;
	/**
	 * Starts true and becomes false only when run catches an exception, so a thread stopped
	 * without error still reads as succeeded.
	 */
	private boolean succeeded = true;
	final ResumableDownload session;

	public DownloadThread(ResumableDownload session, long startOffset) {
		this.session = session;
		this.startOffset = startOffset;
		running = true;
		start();
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	public void stopDownload() {
		running = false;
		// Clearing the flag stops the loop between buffer reads, so the join blocks until the
		// current read returns and run finishes.
		ThreadUtils.joinNamedThread(this, "Download thread - " + startOffset);
	}

	@Override
	public void run() {
		try {
			// Find where an already downloaded range starts after our offset
			long closestEnd = -1;
			synchronized (session.downloadedRanges) {
				for (Map.Entry<Long, Long> r : session.downloadedRanges.entrySet()) {
					long start = r.getKey();
					// If no range starts past startOffset, closestEnd stays -1 and the download is
					// opened with no length limit.
					if (start > startOffset) {
						closestEnd = start;
					}
				}
			}
			Logger3.info("Starting download range: " + startOffset + " - " + (closestEnd != -1 ? closestEnd : ""));
			InputStream dl = DownloadUrl.open(
					session.remoteUrl,
					startOffset,
					closestEnd == -1 ? -1 : closestEnd - startOffset);
			try {
				if (session.partialFile.length() == 0) {
					try {
						// If we don't have at least some of the beginning, we won't know the size
						session.totalSize = dl.available();

						RandomAccessFile rand = new RandomAccessFile(session.partialFile, "rw");
						try {
							rand.seek(session.totalSize);
							rand.write(new byte[1000]);
						}
						finally {
							rand.close();
						}

						session.saveRanges();
					}
					catch (IOException e) {
						if (e.getMessage().indexOf("disk") != -1
								&& e.getMessage().indexOf("space") != -1
								&& session.progressListener != null) {
							session.progressListener.onOutOfSpace(session.totalSize);
						}
						throw e;
					}
				}
				RandomAccessFile localFile = new RandomAccessFile(session.partialFile, "rw");
				try {
					localFile.seek(startOffset);

					int totalDownloaded = 0;
					int downloaded;
					byte[] buffer = new byte[8192];
					while (running) {
						if ((downloaded = dl.read(buffer)) != -1) {
							localFile.write(buffer, 0, downloaded);
							totalDownloaded += downloaded;
							// The running total is passed, so each call reports the whole range so
							// far; reads of 8192 then 4000 bytes record (startOffset, 12192).
							session.recordRange(startOffset, totalDownloaded);
						}
						else {
							break;
						}
					}
				}
				finally {
					Logger3.info("Done downloading.");
					localFile.close();
				}
			}
			finally {
				dl.close();
			}
		}
		catch (Exception e) {
			Logger3.error(e);
			succeeded = false;
		}
		finally {
			// In finally so that threads waiting on the ranges wake on failure too, and can then
			// see that the download stopped.
			running = false;
			synchronized (session.downloadedRanges) {
				session.downloadedRanges.notifyAll();
			}
		}
	}
}
