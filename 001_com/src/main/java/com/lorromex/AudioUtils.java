package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;

public class AudioUtils
{
	private static float sampleRate = 44100;

	public static void setSampleRate(float sampleRate) {
		AudioUtils.sampleRate = sampleRate;
	}

	public static void writeFormat(OutputStream out, AudioFormat format)
	{
		writeFormat(new DataOutputStream(out), format);
	}

	/**
	 * The fields are written as rate, bits, channel byte, signed flag and big-endian flag, and
	 * readFormat must read them in the same order.
	 */
	public static void writeFormat(DataOutputStream out, AudioFormat format)
	{
		try
		{
			out.writeFloat(format.getSampleRate());
			out.writeInt(format.getSampleSizeInBits());
			out.writeByte(format.getChannels());
			// Only PCM_SIGNED reads back as signed. Every other encoding returns as unsigned PCM.
			out.writeBoolean(format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED));
			out.writeBoolean(format.isBigEndian());
			out.flush();
		} catch (IOException e)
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
			// The argument order matches AudioFormat(rate, bits, channels, signed, bigEndian).
			return new AudioFormat(in.readFloat(), in.readInt(),
					in.readByte(), in.readBoolean(), in.readBoolean());
		} catch (EOFException e)
		{
			// A stream that ends before a full format is read gives null instead of an exception.
			return null;
		} catch (IOException e)
		{
			throw new RuntimeException("Failed to read in audio format.", e);
		}
	}

	/**
	 * Picks a 16 bit mono format at the preferred sample rate if the line supports it,
	 * otherwise at the highest lower supported rate, otherwise at the lowest supported rate.
	 */
	public static AudioFormat chooseFormat(DataLine.Info targetLineInfo) {
		AudioFormat[] formats = targetLineInfo.getFormats();

		// A TreeSet keeps the rates ascending, so headSet finds the nearest lower rate and the
		// first element is the lowest.
		Set<Float> availableRates = new TreeSet<Float>();

		for (AudioFormat format : formats) {
			String propsStr = ""; 
			for( Map.Entry prop : format.properties().entrySet() ) {
				propsStr += " " + prop.getKey() + "=" + prop.getValue();
			}
			// Formats with no fixed rate are skipped, and if none remain the preferred rate is
			// used unchanged.
			if (format.getSampleRate() == AudioSystem.NOT_SPECIFIED) {
				continue;
			}
			availableRates.add(format.getSampleRate());
		}

		float targetFormat = sampleRate;

		if (!availableRates.isEmpty()) {
			if (!availableRates.contains(sampleRate)) {
				SortedSet<Float> lower = ((TreeSet<Float>) availableRates)
						.headSet(sampleRate);
				if (!lower.isEmpty()) {
					// For a preferred rate of 44100, rates {8000, 22050, 48000} give 22050, and
					// rates {48000, 96000} give 48000.
					targetFormat = lower.last();
				} else {
					targetFormat = availableRates.iterator().next();
				}
			}

		}

		// The result is always 16-bit signed little-endian mono, whatever the line listed.
		AudioFormat targetLineFormat = new AudioFormat(targetFormat, 16, 1, true,
				false);

		Logger3.log((Object) ("Using this format: " + targetLineFormat));
		
		return targetLineFormat;
	}

	public static int getBytesPerSecond(AudioFormat format)
	{
		// 16-bit mono at 44100 gives 2 * 44100 = 88200 bytes per second.
		return format.getFrameSize() * (int)format.getFrameRate();
	}

	public static float getBytesPerMillisecond(AudioFormat format)
	{
		return getBytesPerSecond(format) * 1f / 1000f;
	}

	public static long millisToBytes( AudioFormat format, long millis) {
		// milliseconds per video frame.
		int partialMillis = 1000 / AppConstants.frameRate;
		// whole number of frames.
		if (millis % partialMillis == 0) {
			// A whole number of video frames is computed per frame and then multiplied, so every
			// frame maps to the same byte count. At 100 ms per frame and 88.2 bytes per ms, that
			// is 8820 bytes per frame.
			return ((int)(getBytesPerMillisecond(format) * partialMillis)) * (millis / partialMillis);
		}
		long bytes = (long)(getBytesPerMillisecond(format) * millis);
		// round up to an even number of bytes.
		if (bytes % 2 != 0) {
			bytes += 1;
		}

		return bytes;
	}

	public static int getMaxSampleValue( AudioFormat format ) {
		int bytes = (format.getSampleSizeInBits() + 7) / 8;
		return bytes == 1 ? 128 : Short.MAX_VALUE;
	}

	/**
	 * Returns the absolute-valued highest peak from the given PCM data.
	 * The interpretation of this data is done based on the given AudioFormat.
	 */
	public static int getPeakAmplitude( byte[] data, int offset, int length, AudioFormat format ) {
		// From here on, length is the end index rather than a count.
		length += offset;

		int bytesPerSample = (format.getSampleSizeInBits() + 7) / 8;

		int max = 0;

		if( bytesPerSample == 1 ) {
			int val = 0;
			while( offset < length ) {
				// Adding 0x80 recentres unsigned 8-bit audio on zero. 0x80 becomes 0 and 0x00
				// becomes -128, whose magnitude 128 is the largest possible.
				val = (byte)( data[ offset++ ] + 0x80 );

				if( val < 0 ) {
					val = -val;
				}
				if( val > max ) {
					max = val;
				}
			}

			return max;
		}
		// A trailing odd byte is ignored, and a sample of -32768 reports 32768.
		if( bytesPerSample == 2 ) {
			int val = 0;
			if( format.isBigEndian() ) {
				while( offset + 1 < length ) {
					val = (short)((data[ offset  ] <<  8) | (data[ offset + 1 ] & 0xff));
					offset += 2;
					if( val < 0 ) {
						val = -val;
					}
					if( val > max ) {
						max = val;
					}
				}
			} else {
				while( offset + 1 < length ) {
					val = (short)((data[ offset + 1  ] <<  8) | (data[ offset ] & 0xff));
					offset += 2;
					if( val < 0 ) {
						val = -val;
					}
					if( val > max ) {
						max = val;
					}
				}
			}
			return max;
		}
		// -1 means the sample size is over 16 bits.
		return -1;
	}

//	target = byte[] to write into.
//	format = targets' format.
//	pairs = pairs to mix together.  The first being the bytes.  The second
//					being the length of data that exists in the pair.
//	Mixes up to the longest pair length, but no further than the length of the target.
//	Returns the length that got mixed.
//	Assumes no header, just raw PCM.
//	-1 means nothing was done as there is no data at all.
	public static int mixPairs( byte[] target, AudioFormat format, Collection pairs ) {
		if( pairs.isEmpty() ) {
			return -1;
		}

		// Each pair's second element must be an Integer, and the longest one sets how much is
		// mixed.
		int consumedMax = -1;

		for( Iterator it = pairs.iterator(); it.hasNext(); ) {
			Pair pair = (Pair)it.next();
			consumedMax = Math.max( consumedMax, ((Integer)pair.getSecond()).intValue() );
		}

		int outLen = Math.min( consumedMax, target.length );

		if( outLen <= 0 ) {
			return outLen;
		}

		int bytesPerSample = (format.getSampleSizeInBits() + 7) / 8;
		boolean bigEndian = format.isBigEndian();


		// The whole target is set to silence, not only outLen, and then each pair is summed into it.
		Arrays.fill( target, bytesPerSample == 1 ? (byte)0x80 : (byte)0 );

		for( Iterator it = pairs.iterator(); it.hasNext(); ) {
			Pair pair = (Pair)it.next();
			byte[] bytes = (byte[] )pair.getFirst();
			int len = Math.min( outLen, ((Integer)pair.getSecond()).intValue() );
			for( int k=0; k + bytesPerSample <= len; k+=bytesPerSample ) {
				int cur = readSample( bytes, k, bytesPerSample, bigEndian );
				int fin = readSample( target, k, bytesPerSample, bigEndian );
				// writeSample clamps the sum, so loud overlaps saturate instead of wrapping.
				writeSample( target, k, (cur + fin), bytesPerSample, bigEndian );
			}
		}

		return outLen;
	}

	private static int readSample( byte[] bytes, int k, int bytesPerSample, boolean bigEndian  ) {
		if( bytesPerSample == 1 ) {
			return (byte)( (int) bytes[k] + 0x80 );
		} else {
			if( bigEndian ) {
				return (short)((bytes[ k ] << 8) | (bytes[ k + 1 ] & 0xff));
			} else {
				return (short)((bytes[ k + 1 ] << 8) | (bytes[ k ] & 0xff));
			}
		}
	}

	/**
	 * The value is clamped to the signed range of the sample size before it is stored.
	 */
	public static void writeSample( byte[] bytes, int k, int sample, int bytesPerSample, boolean bigEndian ) {
		if( bytesPerSample == 1 ) {
			sample = sample > 127 ? 127 : (sample < -128 ? -128 : sample);
			bytes[k] = (byte)( (sample + 0x80) & 0xff );
		} else {
			sample = sample > 32767 ? 32767 : (sample < -32768 ? -32768 : sample);
			if( bigEndian ) {
				bytes[ k + 1 ] = (byte)( sample & 0xff );
				bytes[k]   = (byte)( (sample >> 8) & 0xff );
			} else {
				bytes[ k ] = (byte)( sample & 0xff );
				bytes[k + 1]   = (byte)( (sample >> 8) & 0xff );
			}
		}
	}

	public static void applyScaler( byte[] data, int offset, int len, AudioFormat format, SampleScaler scaler ) {
		int bytesPerSample = (format.getSampleSizeInBits() + 7) / 8;
		boolean bigEndian = format.isBigEndian();

		int samples = len / bytesPerSample;

		if( data.length == 0 ) return;

		for( int k=0; k < samples; k++ ) {
			int val = readSample( data, k * bytesPerSample + offset, bytesPerSample, bigEndian );
			writeSample( data, k * bytesPerSample + offset,
					scaler.scale(val), bytesPerSample, bigEndian );
		}
	}

	public static void applyGain( byte[] data, int offset, int len, AudioFormat format, float gain ) {
		applyScaler( data, offset, len, format, new GainScaler( gain ) );
	}

	/** Assumes that a ratio of 1.0/1.0 is at 0db, and the scale is logarithmic. */
	public static float toDecibels( float ratio ) {
		// A ratio of 0 maps to -144 dB instead of negative infinity. A ratio of 0.5 gives about
		// -6.02 dB.
		float db;
		if (ratio != 0.0F) {
			db = 20F * (float)Math.log10( ratio );
		} else {
			db = -144.0F;
		}
		return db;
	}

	/**
	 * This is 10^(db/20), the inverse of toDecibels. 0 dB gives 1, and -6.02 dB gives about 0.5.
	 */
	public static float fromDecibels( float db ) {
		return (float)Math.exp( db * (Math.log( 10 ) * 0.05 ) );
	}
}
