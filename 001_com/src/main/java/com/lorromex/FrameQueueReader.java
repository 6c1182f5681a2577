/*
 * Hands filled frame buffers to the native encoder and puts each buffer back on the free queue
 * when the next one is requested. It returns null, which ends the frame supply, when the shared
 * interrupted set has any entry, the kill frame is taken, or the wait is interrupted.
 */
package com.lorromex;

import com.lorromex.common.Supplier;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

class FrameQueueReader implements Supplier {
	final Set interrupted;
	final BlockingQueue freeQueue;
	final BlockingQueue filledQueue;
	final ByteBuffer killFrame;
	ByteBuffer current;

	FrameQueueReader(FFmpegEncoder ffmpegEncoder, Set interrupted, BlockingQueue freeQueue, BlockingQueue filledQueue, ByteBuffer killFrame) {
		encoder = ffmpegEncoder;
		this.interrupted = interrupted;
		this.freeQueue = freeQueue;
		this.filledQueue = filledQueue;
		this.killFrame = killFrame;
		current = null;
	}

	private final FFmpegEncoder encoder;

	/** Provide frame data to NativeEncoder. */
	public ByteBuffer takeFrame() {
		if (!interrupted.isEmpty()) {
			return null;
		}
		try {
			// The previous buffer is recycled only when another is requested, so it stays
			// untouched while the encoder still uses it.
			if (current != null) {
				freeQueue.put(current);
			}
			current = (ByteBuffer) filledQueue.take();
			return current == killFrame ? null : current;
		} catch (InterruptedException e) {
			return null;
		}
	}

	@Override
	public Object get() {
		return takeFrame();
	}
}
