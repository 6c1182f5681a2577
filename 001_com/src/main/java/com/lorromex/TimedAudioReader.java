package com.lorromex;

/**
 * Reads a source that plays at a speed and keeps the position reached, in milliseconds from the
 * start position given.
 */
public class TimedAudioReader extends FilterAudioReader {
	protected long position;
	private final long startPosition;
	private final float speed;
	private long bytesRead;

	public TimedAudioReader(AudioSource2 source, long startPosition, float speed) {
		super(source);
		this.startPosition = startPosition;
		this.position = startPosition;
		this.speed = speed;
	}

	@Override
	public int read2(byte[] array) {
		int r = source.read2(array);
		if (r > 0) {
			bytesRead += r;
			position = startPosition + (long) (bytesRead / AudioUtils.getBytesPerMillisecond(source.getFormat()) * speed);
		}
		return r;
	}

	@Override
	public long getPosition() {
		return position;
	}

	@Override
	public float getSpeed() {
		return speed;
	}
}
