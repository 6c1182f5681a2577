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

	/**
	 * Preferred rate for chooseFormat; the static setter affects all later calls.
	 */
	private static float sampleRate = 44100F;

	public static void setSampleRate(float f)
	{
		sampleRate = f;
	}

	public static void writeFormat(OutputStream outputstream, AudioFormat audioformat)
	{
		writeFormat(new DataOutputStream(outputstream), audioformat);
	}

	/**
	 * 11-byte header: float rate, int bits, byte channels, boolean signed, boolean big-endian.
	 * readFormat must read the same order.
	 */
	public static void writeFormat(DataOutputStream dataoutputstream, AudioFormat audioformat)
	{
		try
		{
			dataoutputstream.writeFloat(audioformat.getSampleRate());
			dataoutputstream.writeInt(audioformat.getSampleSizeInBits());
			dataoutputstream.writeByte(audioformat.getChannels());
			dataoutputstream.writeBoolean(audioformat.getEncoding().equals(javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED));
			dataoutputstream.writeBoolean(audioformat.isBigEndian());
			dataoutputstream.flush();
		}
		catch(IOException ioexception)
		{
			throw new RuntimeException("Failed to write out audio format.", ioexception);
		}
	}

	public static AudioFormat readFormat(InputStream inputstream)
	{
		return readFormat(new DataInputStream(inputstream));
	}

	public static AudioFormat readFormat(DataInputStream datainputstream)
	{
		try
		{
			// Returns null when the stream ends before a full header, e.g. an empty file.
			return new AudioFormat(datainputstream.readFloat(), datainputstream.readInt(), datainputstream.readByte(), datainputstream.readBoolean(), datainputstream.readBoolean());
		}
		catch(EOFException eofexception)
		{
			return null;
		}
		catch(IOException ioexception)
		{
			throw new RuntimeException("Failed to read in audio format.", ioexception);
		}
	}

	public static AudioFormat chooseFormat(DataLine.Info info)
	{
		AudioFormat aaudioformat[] = info.getFormats();
		SortedSet sortedset = new TreeSet();
		AudioFormat aaudioformat1[] = aaudioformat;
		int i = aaudioformat1.length;
		for(int j = 0; j < i; j++)
		{
			AudioFormat audioformat2 = aaudioformat1[j];
			String s = "";
			Map.Entry entry;
			// Builds " key=value" text for the log line only.
			for(Iterator iterator = audioformat2.properties().entrySet().iterator(); iterator.hasNext(); s = (new StringBuilder()).append(s).append(" ").append((String)entry.getKey()).append("=").append(entry.getValue()).toString())
				entry = (Map.Entry)iterator.next();

			Log.info((new StringBuilder()).append("Available format: ").append(audioformat2).append(" (properties:").append(s).append(")").toString());
			// -1 (AudioSystem.NOT_SPECIFIED) is not a usable rate.
			if(audioformat2.getSampleRate() != -1F)
				sortedset.add(Float.valueOf(audioformat2.getSampleRate()));
		}

		// Fall back to the closest supported rate below the preferred one, or the lowest available
		float f = sampleRate;
		if(!sortedset.isEmpty() && !sortedset.contains(Float.valueOf(sampleRate)))
		{
			// E.g. rates {8000, 22050, 48000} with 44100 preferred give 22050; {48000, 96000} give
			// 48000. With no listed rates, the preferred rate is kept.
			SortedSet sortedset1 = sortedset.headSet(Float.valueOf(sampleRate));
			if(!sortedset1.isEmpty())
				f = ((Float)sortedset1.last()).floatValue();
			else
				f = ((Float)sortedset.first()).floatValue();
		}
		// Always 16-bit mono, signed and little-endian.
		AudioFormat audioformat1 = new AudioFormat(f, 16, 1, true, false);
		Log.info((new StringBuilder()).append("Using this format: ").append(audioformat1).toString());
		return audioformat1;
	}

	public static int getBytesPerSecond(AudioFormat audioformat)
	{
		// E.g. frame size 2 at 44100 frames/sec gives 88200.
		return audioformat.getFrameSize() * (int)audioformat.getFrameRate();
	}

	public static float getBytesPerMs(AudioFormat audioformat)
	{
		// E.g. 88200 bytes/sec gives 88.2.
		return (float)getBytesPerSecond(audioformat) * 1.0F / 1000F;
	}

	/**
	 * Largest absolute sample in [i, i+j) across all channels. Bits round up to bytes, so 12 bits
	 * counts as 2. Other sizes return -1.
	 */
	public static int getPeak(byte data[], int i, int j, AudioFormat audioformat)
	{
		int k = i + j;
		int l = (audioformat.getSampleSizeInBits() + 7) / 8;
		int peak = 0;
		if(l == 1)
		{
			while(i < k) 
			{
				// Adding 128 turns unsigned 8-bit samples into signed ones; the result is 0 to
				// 128.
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
			if(audioformat.isBigEndian())
			{
				// A trailing odd byte is ignored.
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
			// Keeps the top 8 bits, so the 16-bit result is also 0 to 128.
			return peak >> 8;
		}
		return -1;
	}

	public static void applyGain(byte data[], int i, int j, AudioFormat audioformat, float f)
	{
		// Scales every channel in float and writes back over the same bytes.
		PcmBuffer pcmbuffer = new PcmBuffer(data, i, j, audioformat);
		for(int k = 0; k < pcmbuffer.getChannelCount(); k++)
		{
			float af[] = pcmbuffer.getChannel(k);
			for(int l = 0; l < pcmbuffer.getFrameCount(); l++)
				af[l] = af[l] * f;

		}

		pcmbuffer.write(data, i, audioformat);
	}
}
