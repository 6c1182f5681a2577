/*
 * Presents an AudioSource2 as a javax.sound TargetDataLine. start() builds a connected piped
 * stream pair and a PlaybackThread that drives a CapturePipeReader, which pulls data from the
 * source and writes it into the pipe, while read() takes bytes from the other end. The counters
 * bytesWritten and bytesRead and the finished flag are shared with that reader so read() can stop
 * at the end of data. start() must come before read(), since the pipe exists only after it; stop()
 * ends the thread and close() drops it and closes the source.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.TargetDataLine;

public class AudioCaptureLine implements TargetDataLine {
	PlaybackThread captureThread;
	AudioSource2 source;
	private PipedInputStream pipeIn;
	PipedOutputStream pipeOut;
	/**
	 * Bytes handed to the pipe by the capture side; it is updated from the capture thread and
	 * compared against bytesRead in read().
	 */
	int bytesWritten;
	private int bytesRead;
	boolean finished;
	private long lastPosition = -1;
	/**
	 * Decides whether read() blanks the bytes it returns; the default never does.
	 */
	private ZeroFillCondition zeroFillCondition = new NoZeroFillCondition(this);

	public AudioCaptureLine(AudioSource2 source) {
		this.source = source;
	}

	public AudioCaptureLine(AudioSource2 source, ZeroFillCondition condition) {
		this.source = source;
		this.zeroFillCondition = condition;
	}

	@Override
	public void open(AudioFormat format, int bufferSize) {
		open();
	}

	@Override
	public void open(AudioFormat format) {
		open();
	}

	@Override
	public void open() {
	}

	/**
	 * Builds a fresh pipe pair and a new thread on each call, so a start() after stop() never
	 * writes into an old pipe. If connecting fails the error is only logged and pipeIn keeps its
	 * earlier value.
	 */
	private void startPipe() {
		pipeOut = new PipedOutputStream();
		try {
			pipeIn = new PipedInputStream(pipeOut);
		} catch (IOException e) {
			Logger3.error("Failed to connect piped streams.", e);
		}
		AudioSource2 sourceDelegate = new CapturePipeReader(this);
		captureThread = new PlaybackThread(sourceDelegate, 0);
	}

	@Override
	public int read(byte[] b, int off, int len) {
		try {
			int bytesRead = -1;
			// Reads only while the reader has not passed the writer's count and the end has not
			// been flagged; otherwise -1 is returned at once. The pipe read blocks until the
			// capture thread has written data.
			if (this.bytesRead <= bytesWritten && !finished) {
				bytesRead = pipeIn.read(b, off, len);
				this.bytesRead += bytesRead;
				// Under zero fill the bytes are still taken from the pipe, so the stream keeps its
				// place, but what the caller gets is silence.
				if (zeroFillCondition.shouldZeroFill() && bytesRead > 0)
					Arrays.fill(b, off, off + bytesRead, (byte) 0);
			}
			return bytesRead;
		} catch (IOException e) {
			// Reported as end of stream.
		}
		// An IOException is reported as end of stream.
		return -1;
	}

	@Override
	public void drain() {
	}

	@Override
	public void flush() {
	}

	@Override
	public void start() {
		startPipe();
		captureThread.start();
	}

	@Override
	public void stop() {
		// Ends the thread (start() makes a new one), so a read waiting on the pipe returns.
		captureThread.stop();
	}

	@Override
	public boolean isRunning() {
		return captureThread != null && captureThread.isPlaying();
	}

	@Override
	public boolean isActive() {
		throw new UnsupportedOperationException();
	}

	@Override
	public AudioFormat getFormat() {
		return source.getFormat();

	}

	@Override
	public int getBufferSize() {
		// A fixed size, independent of the bufferSize given to open(); available() reports a
		// sixteenth of it, 88192 / 16 = 5512 bytes.
		return 88192;
	}

	@Override
	public int available() {
		return getBufferSize() / 16;
	}

	@Override
	public int getFramePosition() {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getLongFramePosition() {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getMicrosecondPosition() {
		// Before start(), or after close() clears the thread, the last computed position is
		// returned, which is -1 if none was ever computed.
		if (captureThread == null) return lastPosition;
		// The thread position, taken as milliseconds, is scaled to microseconds, e.g. 2500 becomes
		// 2500000.
		lastPosition = captureThread.getPosition() * 1000;
		return lastPosition;
	}

	@Override
	public float getLevel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Line.Info getLineInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isOpen() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Control[] getControls() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Control getControl(Control.Type control) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addLineListener(LineListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeLineListener(LineListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() {
		// Dropping the reference makes isRunning() false and getMicrosecondPosition() return its
		// cached value; the thread itself is not stopped here.
		captureThread = null;
		source.close();
	}
}
