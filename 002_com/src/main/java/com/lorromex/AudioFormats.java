/*
 * Helpers around javax.sound AudioFormat: a compact binary encoding of a format used as a file
 * header, the choice of a capture format from a line's offered formats, byte-rate arithmetic, and
 * peak and gain work on PCM byte ranges. The only state is the preferred sample rate, which
 * chooseFormat reads. It is 44100 unless setSampleRate changes it.
 */
package com.lorromex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;

import com.lorromex.common.Log;
import com.lorromex.common.PcmBuffer;

public class AudioFormats
{

	private static float sampleRate = 44100F;

	public static void setSampleRate(float f)
	{
		sampleRate = f;
	}

	public static void writeFormat(OutputStream out, AudioFormat format)
	{
		writeFormat(new DataOutputStream(out), format);
	}

	/**
	 * Writes 11 bytes in this order: rate as a float, sample size as an int, channels as one byte,
	 * a signed-PCM flag and a big-endian flag. readFormat reads them back in the same order, so
	 * any encoding other than signed PCM comes back as unsigned.
	 */
	public static void writeFormat(DataOutputStream out, AudioFormat format)
	{
		try
		{
			out.writeFloat(format.getSampleRate());
			out.writeInt(format.getSampleSizeInBits());
			out.writeByte(format.getChannels());
			out.writeBoolean(format.getEncoding().equals(javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED));
			out.writeBoolean(format.isBigEndian());
			out.flush();
		}
		catch(IOException e)
		{
			throw new RuntimeException("Failed to write out audio format.", e);
		}
	}

	public static AudioFormat readFormat(InputStream in)
	{
		return readFormat(new DataInputStream(in));
	}

	public static AudioFormat readFormat(DataInputStream in)
	{
		try
		{
			return new AudioFormat(in.readFloat(), in.readInt(), in.readByte(), in.readBoolean(), in.readBoolean());
		}
		catch(EOFException e)
		{
			// A stream that ends before a full header, such as an empty file, gives null rather
			// than an exception.
			return null;
		}
		catch(IOException e)
		{
			throw new RuntimeException("Failed to read in audio format.", e);
		}
	}

	public static AudioFormat chooseFormat(DataLine.Info info)
	{
		AudioFormat formats[] = info.getFormats();
		// Distinct sample rates the line offers, kept sorted; unspecified (-1) rates are left out.
		SortedSet sampleRates = new TreeSet();
		AudioFormat scannedFormats[] = formats;
		int i = scannedFormats.length;
		for(int j = 0; j < i; j++)
		{
			AudioFormat availableFormat = scannedFormats[j];
			String s = "";
			Map.Entry entry;
			for(Iterator iterator = availableFormat.properties().entrySet().iterator(); iterator.hasNext(); s = (new StringBuilder()).append(s).append(" ").append((String)entry.getKey()).append("=").append(entry.getValue()).toString())
				entry = (Map.Entry)iterator.next();

			Log.info((new StringBuilder()).append("Available format: ").append(availableFormat).append(" (properties:").append(s).append(")").toString());
			if(availableFormat.getSampleRate() != -1F)
				sampleRates.add(Float.valueOf(availableFormat.getSampleRate()));
		}

		// Fall back to the closest supported rate below the preferred one, or the lowest available
		float f = sampleRate;
		// The preferred rate is kept when it is offered or when no rate is known. E.g. preferring
		// 44100 with {22050, 48000} gives 22050, since headSet excludes 44100 itself; with {48000,
		// 96000} nothing is lower, so 48000.
		if(!sampleRates.isEmpty() && !sampleRates.contains(Float.valueOf(sampleRate)))
		{
			SortedSet lowerRates = sampleRates.headSet(Float.valueOf(sampleRate));
			if(!lowerRates.isEmpty())
				f = ((Float)lowerRates.last()).floatValue();
			else
				f = ((Float)sampleRates.first()).floatValue();
		}
		// The result is always 16-bit, mono, signed and little-endian; only the rate varies.
		AudioFormat chosenFormat = new AudioFormat(f, 16, 1, true, false);
		Log.info((new StringBuilder()).append("Using this format: ").append(chosenFormat).toString());
		return chosenFormat;
	}

	public static int getBytesPerSecond(AudioFormat format)
	{
		// The frame rate is cut to a whole number first, e.g. 2 bytes × 44100 = 88200.
		return format.getFrameSize() * (int)format.getFrameRate();
	}

	public static float getBytesPerMs(AudioFormat format)
	{
		return (float)getBytesPerSecond(format) * 1.0F / 1000F;
	}

	/**
	 * Returns the largest absolute sample in data[i, i+j) on a 0–128 scale, or -1 for any sample
	 * width other than 1 or 2 bytes.
	 */
	public static int getPeak(byte data[], int i, int j, AudioFormat format)
	{
		int k = i + j;
		int l = (format.getSampleSizeInBits() + 7) / 8;
		int peak = 0;
		if(l == 1)
		{
			while(i < k) 
			{
				// 8-bit bytes are read as unsigned around 128: a stored 0x80 gives 0, 0x00 gives
				// 128 and 0xFF gives 127.
				int sample = (byte)(data[i] + 128);
				if(sample < 0)
					sample = -sample;
				if(sample > peak)
					peak = sample;
				i++;
			}
			return peak;
		}
		if(l == 2)
		{
			if(format.isBigEndian())
			{
				while(i + 1 < k) 
				{
					int sample = (short)(data[i] << 8 | data[i + 1] & 0xff);
					if(sample < 0)
						sample = -sample;
					if(sample > peak)
						peak = sample;
					i += 2;
				}
			} else
			{
				while(i + 1 < k) 
				{
					int sample = (short)(data[i + 1] << 8 | data[i] & 0xff);
					if(sample < 0)
						sample = -sample;
					if(sample > peak)
						peak = sample;
					i += 2;
				}
			}
			// The shift puts the 16-bit peak on the 8-bit scale: 32768 >> 8 = 128 and 1000 >> 8 =
			// 3.
			return peak >> 8;
		}
		return -1;
	}

	public static void applyGain(byte data[], int i, int j, AudioFormat format, float f)
	{
		// Decodes the bytes to float samples per channel, scales each sample, and writes the
		// result back over the same bytes starting at i.
		PcmBuffer pcmBuffer = new PcmBuffer(data, i, j, format);
		for(int k = 0; k < pcmBuffer.getChannelCount(); k++)
		{
			float af[] = pcmBuffer.getChannel(k);
			for(int l = 0; l < pcmBuffer.getFrameCount(); l++)
				af[l] = af[l] * f;

		}

		pcmBuffer.write(data, i, format);
	}
}
