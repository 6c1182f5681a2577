package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Decodes a media file with the ffmpeg program on a thread of its own and hands the decoded
 * stream (yuv4mpeg video frames, or raw 16-bit audio) to readers through a pipe.
 */
public class PipedVideoStream implements InputStreamHandler {
	private static final int PIPE_SIZE = 1024 * 1024;

	final String name;
	/** Audio mode: raw samples without the video stream's size header. */
	final boolean skipSizeHeader;
	volatile boolean paused;
	final FFmpegArgsWorker fileSource;

	private final PipedInputStream pipeIn = new PipedInputStream(PIPE_SIZE);
	private final PipedOutputStream pipeOut;
	private final BufferedInputStream bufferedPipe;
	private final StringBuilder output = new StringBuilder();
	private final Thread thread;
	private volatile boolean stopped;

	public PipedVideoStream(String name, TmpDir tmpDir, String fileName, long startMS, boolean audio) {
		this(name, new VideoFileSequence(tmpDir, fileName, startMS), audio);
	}

	/** A recording's video: its recorded parts from the one holding the start on, one after the other, or the whole media file. */
	private PipedVideoStream(String name, VideoFileSequence sequence, boolean audio) {
		this(name, (File) sequence.files.get(0), sequence.startOffset, audio, sequence.files.subList(1, sequence.files.size()));
	}

	public PipedVideoStream(String name, File file, long startMS, boolean audio) {
		this(name, file, startMS, audio, Collections.emptyList());
	}

	private PipedVideoStream(String name, File file, long startMS, boolean audio, final List nextFiles) {
		this.name = name;
		this.skipSizeHeader = audio;
		try {
			this.pipeOut = new PipedOutputStream(pipeIn);
		} catch (IOException e) {
			throw new RuntimeException("Failed to open the decode pipe.", e);
		}
		this.bufferedPipe = new BufferedInputStream(pipeIn);
		this.fileSource = decoder(file, startMS);
		thread = new Thread(new LoggingRunnable(this, new Runnable() {
			public void run() {
				try {
					for (Iterator it = nextFiles.iterator(); it.hasNext() && !stopped; ) {
						decoder((File) it.next(), 0).runEncode();
					}
				} catch (Exception e) {
					Logger3.error(PipedVideoStream.this.name + " failed to decode a later part.", e);
				}
				closePipeOut();
			}
		}), name);
		thread.setDaemon(true);
		thread.start();
	}

	/** The ffmpeg run that decodes file from startMS into this stream. */
	private FFmpegArgsWorker decoder(File file, long startMS) {
		FFmpegArgsWorker worker = new FFmpegArgsWorker(this, file, startMS, skipSizeHeader);
		// Audio and video both come on the program's output; its error output is the log.
		worker.setFrameHandler(this);
		worker.setProgressListener(new LogForwarder(this));
		return worker;
	}

	/** Copies the decoder's output into the pipe; true when stopped before the end. */
	public boolean handle(InputStream input, ProgressListener progressListener) {
		byte[] buf = new byte[64 * 1024];
		try {
			int n;
			while (!stopped && (n = input.read(buf)) != -1) {
				pipeOut.write(buf, 0, n);
			}
		} catch (IOException e) {
			if (!stopped) {
				Logger3.error(name + " failed to pass on decoded data.", e);
			}
		}
		return stopped;
	}

	private void closePipeOut() {
		try {
			pipeOut.close();
		} catch (IOException e) {
			Logger3.debug(name + " pipe already closed.");
		}
	}

	public InputStream getBufferedPipe() {
		return bufferedPipe;
	}

	/** Output text of the decoder, kept for the log. */
	void appendText(String text) {
		synchronized (output) {
			output.append(text);
		}
		Logger3.debug(name + ": " + text);
	}

	public void stop() {
		stopped = true;
		thread.interrupt();
		try {
			pipeIn.close();
		} catch (IOException e) {
			Logger3.debug(name + " failed to close pipe.");
		}
	}

	/** The frame size of a yuv4mpeg stream header ("YUV4MPEG2 W640 H480 ..."); null without one. */
	public Dimension parseSize(String headerLine) {
		int w = -1;
		int h = -1;
		for (String token : headerLine.trim().split(" ")) {
			if (token.startsWith("W")) w = Integer.parseInt(token.substring(1));
			else if (token.startsWith("H")) h = Integer.parseInt(token.substring(1));
		}
		return w < 0 || h < 0 ? null : new Dimension(w, h);
	}

	/** Where the first frame starts in data; -1 when that is not known. */
	protected int findFrameStart(byte[] data) throws IOException {
		return -1;
	}
}
