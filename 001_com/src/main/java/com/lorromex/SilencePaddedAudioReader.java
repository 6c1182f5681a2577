package com.lorromex;

/**
 * Fades a clip of the given length in over its first fadeInMs and out over its last fadeOutMs;
 * the source starts at startMs within the clip.
 */
public class SilencePaddedAudioReader extends FilterAudioReader implements AudioReader {
	private final long lengthMs;
	private final long fadeInMs;
	private final long fadeOutMs;
	private double positionMs;

	public SilencePaddedAudioReader(AudioSource2 source, long startMs, long lengthMs, long fadeInMs, long fadeOutMs) {
		super(source);
		this.positionMs = startMs;
		this.lengthMs = lengthMs;
		this.fadeInMs = fadeInMs;
		this.fadeOutMs = fadeOutMs;
	}

	@Override
	public int read2(byte[] array) {
		int r = source.read2(array);
		if (r <= 0) return r;
		float bytesPerMs = AudioUtils.getBytesPerMillisecond(getFormat());
		int frameSize = Math.max(1, getFormat().getFrameSize());
		// The gain is worked out for every 10 ms block of the buffer.
		int block = Math.max(frameSize, ((int) (bytesPerMs * 10)) / frameSize * frameSize);
		for (int off = 0; off < r; off += block) {
			int len = Math.min(block, r - off);
			float gain = gainAt(positionMs + off / bytesPerMs);
			if (gain < 1f) {
				AudioUtils.applyGain(array, off, len, getFormat(), gain);
			}
		}
		positionMs += r / bytesPerMs;
		return r;
	}

	private float gainAt(double ms) {
		float gain = 1f;
		if (fadeInMs > 0 && ms < fadeInMs) {
			gain = (float) Math.max(0, ms / fadeInMs);
		}
		if (fadeOutMs > 0 && ms > lengthMs - fadeOutMs) {
			gain = Math.min(gain, (float) Math.max(0, (lengthMs - ms) / fadeOutMs));
		}
		return gain;
	}
}
