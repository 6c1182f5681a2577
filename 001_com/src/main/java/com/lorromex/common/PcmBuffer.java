package com.lorromex.common;

import javax.sound.sampled.AudioFormat;

/**
 * Integer PCM bytes as one float array per channel, each sample from -1 to just under 1, and
 * back. Signed or unsigned samples of 1 to 4 bytes, in either byte order.
 */
public class PcmBuffer
{
	private final float[][] channels;
	private final int frameCount;

	/** Reads length bytes from offset; a partial last frame is left out. */
	public PcmBuffer(byte[] data, int offset, int length, AudioFormat format)
	{
		int sampleBytes = (format.getSampleSizeInBits() + 7) / 8;
		int channelCount = format.getChannels();
		frameCount = length / (sampleBytes * channelCount);
		channels = new float[channelCount][frameCount];
		float scale = (float) (1L << (format.getSampleSizeInBits() - 1));
		boolean unsigned = AudioFormat.Encoding.PCM_UNSIGNED.equals(format.getEncoding());
		int pos = offset;
		for (int f = 0; f < frameCount; f++)
			for (int c = 0; c < channelCount; c++)
			{
				long value = 0;
				for (int b = 0; b < sampleBytes; b++)
				{
					int index = format.isBigEndian() ? pos + b : pos + sampleBytes - 1 - b;
					value = (value << 8) | (data[index] & 0xff);
				}
				pos += sampleBytes;
				if (unsigned)
					value -= 1L << (sampleBytes * 8 - 1);
				else if ((value & (1L << (sampleBytes * 8 - 1))) != 0)
					value -= 1L << (sampleBytes * 8);
				channels[c][f] = value / scale;
			}
	}

	public int getChannelCount()
	{
		return channels.length;
	}

	public int getFrameCount()
	{
		return frameCount;
	}

	/** The samples of channel c, changed in place by the caller. */
	public float[] getChannel(int c)
	{
		return channels[c];
	}

	/** Writes the samples back as format, from offset; values past full scale are clipped. */
	public void write(byte[] data, int offset, AudioFormat format)
	{
		int sampleBytes = (format.getSampleSizeInBits() + 7) / 8;
		float scale = (float) (1L << (format.getSampleSizeInBits() - 1));
		long max = (1L << (format.getSampleSizeInBits() - 1)) - 1;
		boolean unsigned = AudioFormat.Encoding.PCM_UNSIGNED.equals(format.getEncoding());
		int pos = offset;
		for (int f = 0; f < frameCount; f++)
			for (int c = 0; c < channels.length; c++)
			{
				long value = Math.round(channels[c][f] * scale);
				value = Math.max(-max - 1, Math.min(max, value));
				if (unsigned)
					value += 1L << (sampleBytes * 8 - 1);
				for (int b = 0; b < sampleBytes; b++)
				{
					int index = format.isBigEndian() ? pos + sampleBytes - 1 - b : pos + b;
					data[index] = (byte) (value >> (8 * b));
				}
				pos += sampleBytes;
			}
	}
}
