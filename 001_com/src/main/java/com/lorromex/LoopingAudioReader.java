package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * Reads audio up to the end of the current cycle, then keeps repeating the
 * cycle of the given duration that starts at the cycle start position.
 */
public class LoopingAudioReader implements SeekableAudioSource {
	private TimedValueSource source;
	private AudioSource2 reader;
	private int fullCycleSize;
	private int remainingBytes;
	private long startPosition;

	/**
	 * Example: cycleStartPos 1000, cycleDurationMS 3000, startingPosMS 5500 gives a cycle position
	 * of 1000 + 4500 % 3000 = 2500, with 1500 ms left in the cycle. Starting at or before the
	 * cycle start, bytes run up to the cycle start first. The modulo needs a nonzero
	 * cycleDurationMS.
	 */
	public LoopingAudioReader(TimedValueSource source, long cycleStartPos,
			long cycleDurationMS, long startingPosMS) {
		this.source = source;
		this.startPosition = cycleStartPos;
		// Positions past the cycle start wrap around into the first cycle.
		long cyclePosMS = startingPosMS;
		if (startingPosMS > cycleStartPos) {
			cyclePosMS = cycleStartPos
					+ (startingPosMS - cycleStartPos) % cycleDurationMS;
		}
		reader = (AudioSource2) source.valueAt(cyclePosMS);
		fullCycleSize = (int) AudioUtils.millisToBytes(reader.getFormat(),
				cycleDurationMS);
		if (startingPosMS > cycleStartPos) {
			remainingBytes = (int) AudioUtils.millisToBytes(reader.getFormat(),
					cycleStartPos + cycleDurationMS - cyclePosMS);
		} else {
			remainingBytes = (int) AudioUtils.millisToBytes(reader.getFormat(),
					cycleStartPos - startingPosMS);
		}
	}

	@Override
	public int read2(byte[] array) {
		// A buffer smaller than the rest of the cycle is a plain read.
		if (array.length < remainingBytes) {
			int bytesRead = reader.read2(array);
			remainingBytes -= bytesRead;
			return bytesRead;
		}
		int bytesRead = readFully(array, 0, remainingBytes);
		if (bytesRead == -1) return -1;
		remainingBytes -= bytesRead;
		// The reader ended before the cycle boundary, so the partial data is returned without
		// looping.
		if (remainingBytes != 0) return bytesRead;

		// At the boundary the reader is reopened at the cycle start, and the rest of the array
		// comes from the new cycle.
		reader.close();
		reader = (AudioSource2) source.valueAt(startPosition);
		remainingBytes = fullCycleSize;
		int bytesRead2 = readFully(array, bytesRead, Math.min(array.length - bytesRead, fullCycleSize));
		if (bytesRead2 == -1) return bytesRead > 0 ? bytesRead : -1;
		remainingBytes -= bytesRead2;
		if (remainingBytes < 0) remainingBytes = 0;
		return bytesRead + bytesRead2;
	}

	@Override
	public AudioFormat getFormat() {
		return reader.getFormat();
	}

	@Override
	public boolean isSeekable() {
		return false;
	}

	@Override
	public long getPosition() {
		if (reader instanceof SeekableAudioSource) {
			return ((SeekableAudioSource) reader).getPosition();
		} else {
			return -1;
		}
	}

	@Override
	public float getSpeed() {
		if (reader instanceof SeekableAudioSource) {
			return ((SeekableAudioSource) reader).getSpeed();
		} else {
			return 1f;
		}
	}

	@Override
	public void close() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}

	/**
	 * Reads until length bytes are read or the reader ends. Returns the
	 * bytes read, or -1 if the reader ended before anything was read.
	 */
	private int readFully(byte[] out, int position, int length) {
		int offset = position;
		boolean emptyRead = false;
		while (length > 0) {
			byte[] in = new byte[length];
			int bytesRead = reader.read2(in);
			if (bytesRead == -1) {
				emptyRead = true;
				break;
			} else {
				System.arraycopy(in, 0, out, offset, bytesRead);
				offset += bytesRead;
				length -= bytesRead;
			}
		}
		int totalReadSize = offset - position;
		if (totalReadSize == 0 && emptyRead) return -1;
		return totalReadSize;
	}
}
