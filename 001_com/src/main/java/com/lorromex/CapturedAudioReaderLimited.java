package com.lorromex;

/**
 * Reads the source for at most the given number of milliseconds, then ends. A source that ends
 * sooner ends the reader sooner.
 */
public class CapturedAudioReaderLimited extends FilterAudioReader {
	private long remainingBytes;

	public CapturedAudioReaderLimited(AudioSource2 source, long maxMillis) {
		super(source);
		this.remainingBytes = Math.max(0, AudioUtils.millisToBytes(source.getFormat(), maxMillis));
	}

	@Override
	public int read2(byte[] array) {
		if (remainingBytes <= 0) return -1;
		int r;
		if (array.length <= remainingBytes) {
			r = source.read2(array);
		} else {
			// The last read takes only the bytes left under the limit.
			byte[] last = new byte[(int) remainingBytes];
			r = source.read2(last);
			if (r > 0) System.arraycopy(last, 0, array, 0, r);
		}
		if (r < 0) return r;
		remainingBytes -= r;
		return r;
	}
}
