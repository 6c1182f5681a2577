/*
 * Prepends a stretch of silence, converted from milliseconds to bytes and floored at zero, before
 * the wrapped source's audio.
 */
package com.lorromex;

import java.util.Arrays;

public class DelayedAudioReader extends FilterAudioReader implements AudioReader {
	private int remainingSilence;

	public DelayedAudioReader(AudioSource2 source, long durationMS) {
		super(source);
		this.remainingSilence = (int) Math.max(0, AudioUtils.millisToBytes(
				source.getFormat(), durationMS));
	}

	@Override
	public int read2(byte[] array) {
		if (remainingSilence == 0) return source.read2(array);
		// Silence longer than the array fills it whole; otherwise the rest of the silence leads
		// and the array is topped up from the source, e.g. 100 bytes left with a 4096 array gives
		// 100 zeros then up to 3996 source bytes.
		if (remainingSilence > array.length) {
			Arrays.fill(array, (byte) 0);
			remainingSilence -= array.length;
			return array.length;
		} else {
			int total = remainingSilence;
			Arrays.fill(array, 0, remainingSilence, (byte) 0);
			int offset = remainingSilence;
			int length = array.length - remainingSilence;
			while (length > 0) {
				byte[] in = new byte[length];
				int bytesRead = source.read2(in);
				// At the source's end the top-up stops; the silence bytes still count in the
				// returned total.
				if (bytesRead == -1) break;
				System.arraycopy(in, 0, array, offset, bytesRead);
				total += bytesRead;
				offset += bytesRead;
				length -= bytesRead;
			}
			remainingSilence = 0;
			return total;
		}
	}
}
