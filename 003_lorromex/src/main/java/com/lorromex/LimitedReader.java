package com.lorromex;

/**
 * The first lengthMs of an audio source as an audio stream; a source that ends sooner is filled
 * with silence (see FixedLengthAudioReader). It is read from its start only.
 */
public class LimitedReader extends FixedLengthAudioReader implements AudioStream {
	private final long bytesPerMs100;
	private long bytesRead;

	public LimitedReader(AudioSource source, long lengthMs) {
		super(source, lengthMs);
		bytesPerMs100 = Math.max(1, Math.round(AudioFormats.getBytesPerMs(source.getFormat()) * 100));
	}

	@Override
	public int read(byte[] buffer) {
		int read = super.read(buffer);
		if (read > 0)
			bytesRead += read;
		return read;
	}

	public int read2(byte[] buffer) {
		return read(buffer);
	}

	public boolean isSeekable() {
		return false;
	}

	/** The time read up to, in ms. */
	public long getPosition() {
		return bytesRead * 100 / bytesPerMs100;
	}

	public float getSpeed() {
		return 1f;
	}
}
