package com.lorromex;

/**
 * Gives the audio of another provider passed through a filter: a subclass is told when a reader
 * opens and sees each chunk read, with the chunk's time (the reader's start time plus offset).
 */
public abstract class AbstractAudioProvider implements TimedValueSource<AudioSource2> {
	protected final TimedValueSource<AudioSource2> delegate;
	protected final long offset;

	protected AbstractAudioProvider(TimedValueSource<AudioSource2> delegate, long offset) {
		this.delegate = delegate;
		this.offset = offset;
	}

	public AudioSource2 valueAt(final long time) {
		FilterAudioReader reader = new FilterAudioReader(delegate.valueAt(time)) {
			private double positionMs = time;

			public int read2(byte[] array) {
				int r = source.read2(array);
				if (r > 0) {
					onChunk(this, array, r, offset + (long) positionMs);
					positionMs += r / AudioUtils.getBytesPerMillisecond(getFormat());
				}
				return r;
			}
		};
		onReaderOpened(reader);
		return reader;
	}

	protected abstract void onReaderOpened(SeekableAudioSource reader);

	protected abstract void onChunk(SeekableAudioSource reader, byte[] buf, int len, long time);
}
