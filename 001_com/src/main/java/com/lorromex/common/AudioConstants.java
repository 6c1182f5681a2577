package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/** Audio analysis sizes and the replay gain of recorded audio. */
public class AudioConstants
{
	/** Samples in one analysis block. */
	public static final int BUFFER_SIZE = 4800;

	/** A -14 dBFS RMS signal plays at the 89 dB reference loudness. */
	private static final float REFERENCE_OFFSET_DB = 103f;

	/**
	 * The gain in dB that brings the audio to targetDb: the loudness is the 95th percentile of
	 * the RMS level of 50 ms blocks, leaving out blocks quieter than silenceLevel (in sample
	 * units of 16 bits). At most maxBytes are read. Silence alone gives 0.
	 */
	public static float computeReplayGainDb(AudioFormat format, InputStream in, long maxBytes, float targetDb, int silenceLevel)
			throws IOException
	{
		int sampleBytes = format.getSampleSizeInBits() / 8;
		int channels = Math.max(1, format.getChannels());
		int frameBytes = sampleBytes * channels;
		if (sampleBytes != 2)
			throw new IllegalArgumentException("Only 16 bit audio is measured: " + format);
		boolean bigEndian = format.isBigEndian();
		int blockFrames = Math.max(1, (int) (format.getSampleRate() / 20));
		byte[] buf = new byte[blockFrames * frameBytes];
		List<Double> levels = new ArrayList<Double>();
		long total = 0;
		while (total < maxBytes)
		{
			int n = 0;
			while (n < buf.length)
			{
				int r = in.read(buf, n, buf.length - n);
				if (r == -1)
					break;
				n += r;
			}
			if (n < frameBytes)
				break;
			total += n;
			double sum = 0;
			int frames = n / frameBytes;
			for (int f = 0; f < frames; f++)
			{
				int mix = 0;
				for (int c = 0; c < channels; c++)
				{
					int i = f * frameBytes + c * 2;
					int sample = bigEndian ? (buf[i] << 8) | (buf[i + 1] & 0xff) : (buf[i + 1] << 8) | (buf[i] & 0xff);
					mix += sample;
				}
				double s = (double) mix / channels;
				sum += s * s;
			}
			double rms = Math.sqrt(sum / frames);
			if (rms >= silenceLevel && rms > 0)
				levels.add(20 * Math.log10(rms / 32768.0));
			if (n < buf.length)
				break;
		}
		if (levels.isEmpty())
			return 0f;
		Collections.sort(levels);
		double loudness = levels.get((int) Math.floor((levels.size() - 1) * 0.95)) + REFERENCE_OFFSET_DB;
		return (float) (targetDb - loudness);
	}

	public static float measureReplayGain(AudioFormat format, InputStream in, long maxBytes, float targetDb, int silenceLevel)
			throws IOException
	{
		return computeReplayGainDb(format, in, maxBytes, targetDb, silenceLevel);
	}
}
