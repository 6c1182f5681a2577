package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * Scales the source's samples by a gain that follows the source position (ms), so volume and
 * ducking can change over time. The curve is asked once per read, with the read's length in
 * microseconds.
 */
public class FadeAudioReader extends FilterAudioReader {
	final GainCurve gain;

	public FadeAudioReader(SeekableAudioSource source, GainCurve gain) {
		super(source);
		this.gain = gain;
	}

	@Override
	public int read2(byte[] array) {
		long time = getPosition();
		int read = source.read2(array);
		if (read > 0) {
			AudioFormat format = getFormat();
			long microSpan = (long) (read / (double) format.getFrameSize() / format.getFrameRate() * 1000000);
			float g = gain.gainAt(time, microSpan);
			if (g != 1f)
				AudioUtils.applyGain(array, 0, read, format, g);
		}
		return read;
	}
}
