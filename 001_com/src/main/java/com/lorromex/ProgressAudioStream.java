package com.lorromex;

import com.lorromex.common.ProgressListener;

import javax.sound.sampled.AudioFormat;

public class ProgressAudioStream implements AudioSource2 {
	private AudioSource2 source;
	private ProgressListener listener;
	private long totalBytes;
	private long bytesRead;
	private int lastPercent = -1;

	/**
	 * Fire progress for an audio stream.
	 * @param source Audio source to wrap.
	 * @param durationMS How long the selected portion of the source is.
	 * @param listener Progress listener.
	 */
	public ProgressAudioStream(AudioSource2 source, long durationMS, ProgressListener listener) {
		this.source = source;
		this.listener = listener;
		// Progress is measured against this byte count, so durationMS must give a nonzero value or
		// read2 divides by zero.
		totalBytes = (long)(AudioUtils.getBytesPerMillisecond(source.getFormat()) * durationMS);
		bytesRead = 0;
	}
	
	@Override
	public int read2(byte[] b) {
		int read = source.read2(b);
		if (read > 0) {
			bytesRead += read;
			int percent = (int) ((bytesRead * 100) / totalBytes);
			// Reports only when the whole percent changes, so listeners get one call per step
			// rather than one per read.
			if (percent != lastPercent) {
				listener.onProgress(percent);
				lastPercent = percent;
			}
		}
		return read;
	}
	
	@Override
	public AudioFormat getFormat() {
		return source.getFormat();
	}

	@Override
	public void close() {
		source.close();
	}
}
