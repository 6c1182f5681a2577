package com.lorromex;

import java.util.Arrays;

/**
 * Reads exactly the given number of milliseconds: the source first and, once it ends, silence
 * for the rest.
 */
public class SilenceFillAudioReader extends FilterAudioReader {
	private long remainingBytes;
	private boolean sourceEnded;

	public SilenceFillAudioReader(AudioSource2 source, long durationMillis) {
		super(source);
		this.remainingBytes = Math.max(0, AudioUtils.millisToBytes(source.getFormat(), durationMillis));
	}

	@Override
	public int read2(byte[] array) {
		if (remainingBytes <= 0) return -1;
		int wanted = (int) Math.min(array.length, remainingBytes);
		int r = -1;
		if (!sourceEnded) {
			byte[] target = wanted == array.length ? array : new byte[wanted];
			r = source.read2(target);
			if (r > 0 && target != array) System.arraycopy(target, 0, array, 0, r);
			if (r < 0) sourceEnded = true;
		}
		if (r < 0) {
			// The source has ended: silence up to the length.
			Arrays.fill(array, 0, wanted, (byte) 0);
			r = wanted;
		}
		remainingBytes -= r;
		return r;
	}
}
