/*
 * Runs the native encoder, which writes to outputPath, as a Runnable on whatever thread executes
 * it. If encoding throws, it marks the shared interrupted set and queues the kill frame. The
 * writer side then refuses further frames, and a reader waiting on the filled queue gets the kill
 * frame and returns null.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

class NativeEncodeTask implements Runnable {

	private final FFmpegEncoder encoder;
	final String outputPath;
	final NativeEncoder nativeEncoder;
	final Set interrupted;
	final BlockingQueue frameQueue;
	final ByteBuffer killFrame;

	NativeEncodeTask(FFmpegEncoder ffmpegEncoder, String outputPath, NativeEncoder nativeEncoder, Set interrupted, BlockingQueue filledQueue, ByteBuffer killFrame) {
		encoder = ffmpegEncoder;
		this.outputPath = outputPath;
		this.nativeEncoder = nativeEncoder;
		this.interrupted = interrupted;
		frameQueue = filledQueue;
		this.killFrame = killFrame;
	}

	@Override
	public void run() {
		Logger3.debug("Starting native encoder with output path: " + outputPath);
		try {
			nativeEncoder.encodeToFile(outputPath);
		} catch (Throwable t) {
			Logger3.error("Failed to run native encoder.", t);
			interrupted.add(true);
			try {
				frameQueue.put(killFrame);
			} catch (InterruptedException e) {
				Logger3.warn("Failed to add KILL frame to stop encoding.");
			}
		}
	}
}
