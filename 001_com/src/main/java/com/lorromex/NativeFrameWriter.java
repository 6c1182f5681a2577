/*
 * Passes frame writes to the native encoder thread through two blocking queues. Each write takes a
 * free buffer, copies the frame into it without the frame-buffer header, and puts it on the filled
 * queue for the encoder to read. finish queues the kill frame and joins the encoder thread. abort
 * also marks the interrupted set and joins with interruption. close only closes the optional input
 * stream.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

class NativeFrameWriter implements EncoderFrameSink {

	private final FFmpegEncoder encoder;
	final Set interrupted;
	final BlockingQueue freeQueue;
	final int frameSize;
	final BlockingQueue filledQueue;
	final ByteBuffer killFrame;
	final Thread encoderThread;
	final InputStream input;

	NativeFrameWriter(FFmpegEncoder ffmpegEncoder, Set interrupted, BlockingQueue freeQueue, int frameSize, BlockingQueue filledQueue, ByteBuffer killFrame, Thread encoderThread, InputStream input) {
		encoder = ffmpegEncoder;
		this.interrupted = interrupted;
		this.freeQueue = freeQueue;
		this.frameSize = frameSize;
		this.filledQueue = filledQueue;
		this.killFrame = killFrame;
		this.encoderThread = encoderThread;
		this.input = input;
	}

	@Override
	public void write(byte[] b) throws InterruptedException {
		if (!interrupted.isEmpty()) {
			throw new RuntimeException("Told to interrupt native encode.");
		}
		// Blocks until the encoder recycles a buffer, which limits how far writing can run ahead
		// of encoding.
		ByteBuffer buffer = (ByteBuffer) freeQueue.take();
		buffer.clear();
		// The array must hold at least header length plus frameSize bytes; only the bytes after
		// the header are copied.
		buffer.put(b, encoder.frameBuffer.getHeaderLength(), frameSize);
		filledQueue.put(buffer);
	}

	@Override
	public void abort() throws InterruptedException {
		Logger3.debug("Interrupting native encoder.");
		interrupted.add(true);
		filledQueue.put(killFrame);
		ThreadUtils.joinThreadOptionallyInterrupting(encoderThread, true);
	}

	@Override
	public void finish() throws InterruptedException {
		Logger3.debug("Adding KILL frame and waiting for native encoder thread to close...");
		filledQueue.put(killFrame);
		ThreadUtils.joinThreadOptionallyInterrupting(encoderThread, false);
	}

	@Override
	public void close() throws IOException {
		if (input != null) {
			input.close();
		}
	}
}
