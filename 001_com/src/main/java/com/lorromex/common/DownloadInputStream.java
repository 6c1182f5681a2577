package com.lorromex.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Map;

class DownloadInputStream extends InputStream {

	private FileInputStream file;
	private boolean open;
	/**
	 * End of the contiguous downloaded prefix as last computed; lets waitForData return without
	 * taking the lock.
	 */
	private long downloadedUpTo = 0;
	final ResumableDownload session;

	public DownloadInputStream(ResumableDownload session) {
		this.session = session;
		try {
			file = new FileInputStream(session.partialFile);
		}
		catch (FileNotFoundException e) {
			// Wrapped unchecked, so the constructor declares no exception.
			throw new RuntimeException("Failed to open input stream for downloading file: " + session.partialFile);
		}
		open = true;
	}

	@Override
	public int read() throws IOException {
		// No available bytes is reported as the end of the stream.
		if (available() == 0) {
			return -1;
		}
		else {
			waitForData(1);
			return file.read();
		}
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (available() == 0) {
			return -1;
		}
		else {
			// Clamped first so the wait never asks for bytes past the end of the download.
			len = limitToAvailable(len);
			waitForData(len);
			return file.read(b, off, len);
		}
	}

	@Override
	public long skip(long n) throws IOException {
		if (available() == 0) {
			return 0;
		}

		// Don't seek further than the available amount
		n = Math.min(n, available());
		n = file.skip(n);

		long newPosition = file.getChannel().position();
		boolean positionAvailable = false;
		synchronized (session.downloadedRanges) {
			for (Map.Entry<Long, Long> r : session.downloadedRanges.entrySet()) {
				long start = r.getKey();
				long end = r.getKey() + r.getValue();
				// A position counts as available inside a recorded range [start, start + length).
				if (start <= newPosition && end > newPosition) {
					positionAvailable = true;
					break;
				}
			}
		}

		// If we seeked beyond available range, stop the download
		// It will be restarted later when needed
		if (!positionAvailable) {
			if (session.remoteSource != null) {
				Logger3.info("Stopping download since new seek position isn't available: " + newPosition);
				// Cleared so the next wait starts a new thread from the end of the contiguous
				// prefix.
				session.remoteSource.stopDownload();
				session.remoteSource = null;
			}
		}

		return n;
	}

	@Override
	public void close() throws IOException {
		// Ends the wait loop when it next wakes.
		open = false;
		if (session.remoteSource != null) {
			session.remoteSource.stopDownload();
			session.remoteSource = null;
		}
		file.close();
	}

	@Override
	public int available() throws IOException {
		// When the file shows nothing yet, waits for at least one byte.
		if (file.available() == 0) {
			waitForData(1);
		}
		// The file carries 1000 extra bytes past the real size. Example: 5000-byte download,
		// 6000-byte file, 5000 available at position 0.
		return file.available() - 1000;
	}

	private int limitToAvailable(int n) throws IOException {
		return Math.min(n, available());
	}

	/**
	 * Waits until the downloaded ranges cover len bytes from the current
	 * position, starting the download when needed.
	 */
	private void waitForData(long len) throws IOException {
		long position = file.getChannel().position();
		long endNeeded = position + len;

		boolean bufferingStarted = false;
		try {

			// Already known to be downloaded
			if (downloadedUpTo > endNeeded) {
				return;
			}

			synchronized (session.downloadedRanges) {
				build_start:
				while (open) {

					// End of the contiguous downloaded range starting at zero
					long endCovered = 0;
					// Extends coverage while each range starts at or before it; the first gap
					// stops the walk, so ranges must iterate by ascending start. Example: {0:100,
					// 100:50, 400:10} gives 150.
					for (Map.Entry<Long, Long> r : session.downloadedRanges.entrySet()) {
						long start = r.getKey();
						long end = r.getKey() + r.getValue();

						if (start <= endCovered) {
							endCovered = end;
						}
						else {
							break;
						}
					}
					downloadedUpTo = endCovered;
					if (downloadedUpTo >= endNeeded) {
						return;
					}

					// We don't have the amount needed yet
					if (session.progressListener != null && !bufferingStarted) {
						session.progressListener.onBuffering(true);
						bufferingStarted = true;
					}

					// Start download if necessary
					if (session.remoteSource == null || (!session.remoteSource.isRunning() && session.remoteSource.isSucceeded())) {
						// The new thread downloads from the end of the contiguous prefix.
						session.remoteSource = new DownloadThread(session, downloadedUpTo);
					}

					// Wait until we get notified we have enough
					try {
						// Woken at least when a download thread finishes.
						session.downloadedRanges.wait();

						// Check for error in downloadThread
						if (session.remoteSource != null && !session.remoteSource.isRunning() && !session.remoteSource.isSucceeded()) {
							Logger3.info("Download isn't going anymore so there must be a problem.");
							throw new IOException("Download stopped for some reason.");
						}

						// We should be able to go again
						continue build_start;
					}
					catch (InterruptedException e) {
						Logger3.info("Inturrupted while waiting for download.");
						// An interrupt ends the wait with an exception, keeping the interrupt status.
						Thread.currentThread().interrupt();
						throw new InterruptedIOException("Interrupted while waiting for download.");
					}
				}
			}
		}
		finally {
			// Each onBuffering(true) is paired with onBuffering(false), even when an exception is
			// thrown.
			if (session.progressListener != null && bufferingStarted) {
				session.progressListener.onBuffering(false);
				bufferingStarted = false;
			}
		}
	}

}
