/*
 * Writes audio bytes into a temp file that starts with a format header, so positions in the file
 * can be addressed in milliseconds. The constructor opens the file for appending and adds the
 * header only when the file is empty. seek moves to a millisecond past the header, write2 writes
 * at the current channel position, and close releases the stream. I/O errors are logged and
 * rethrown as RuntimeException.
 */
package com.lorromex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import com.lorromex.common.CountingOutputStream;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

public class AudioFileWriter
	implements ByteSink
{

	FileOutputStream output;
	AudioFormat format;

	/**
	 * True when no file is left behind: either none existed or its delete succeeded.
	 */
	public static boolean deleteExisting(String s)
	{
		File file = CaptureTmpDir.toFile(s);
		return !file.exists() || file.delete();
	}

	public AudioFileWriter(String s, AudioFormat audioformat)
	{
		format = audioformat;
		File file = CaptureTmpDir.toFile(s);
		// Bytes per second, used only in the log line.
		int i = (int)(audioformat.getFrameSize() * audioformat.getFrameRate());
		Log.info((new StringBuilder()).append("Starting audio file writer with ").append(i).append(" bytes/sec").toString());
		try
		{
			output = new FileOutputStream(file, true);
			// Existing audio is kept, and the channel position starts at its end.
			output.getChannel().position(output.getChannel().size());
		}
		catch(Exception exception)
		{
			Log.error(exception);
			throw new RuntimeException((new StringBuilder()).append("Failed to open file for audio with name: ").append(s).toString());
		}
		// Checked after opening, so a new or empty file gets the header and a reopened one does
		// not. E.g. for 16-bit mono at 44100 Hz the header is 11 bytes and the padding is
		// (int)(88.2 - 11) = 77 bytes, 88 in all.
		if(file.length() == 0L)
		{
			CountingOutputStream countingoutputstream = new CountingOutputStream(output);
			Log.info((new StringBuilder()).append("Adding format to tmp file.").toString());
			AudioFormats.writeFormat(countingoutputstream, audioformat);
			// The header is padded so that it fills one millisecond worth of audio bytes
			byte abyte0[] = new byte[(int)(AudioFormats.getBytesPerMs(audioformat) - (float)countingoutputstream.getCount())];
			Arrays.fill(abyte0, (byte)-23);
			try
			{
				Log.info((new StringBuilder()).append("Adding padding to tmp file.").toString());
				output.write(abyte0);
			}
			catch(IOException ioexception)
			{
				Log.error(ioexception);
				throw new RuntimeException((new StringBuilder()).append("Failed to write padding for audioformat for name: ").append(s).toString());
			}
		}
	}

	public void seek(long l)
		throws IOException
	{
		// Skip the header, then move to the byte offset of the given millisecond
		long l1 = (int)AudioFormats.getBytesPerMs(format) + (long)format.getFrameSize() * (l * (long)format.getFrameRate() / 1000L);
		// E.g. at 88.2 bytes/ms, seek(1000) targets 88 + 2*44100 = 88288; only the header drops the
		// fraction, and the offset stays on a whole frame. A forward gap is filled with zeros in
		// chunks of at most 1000 bytes.
		long l2 = l1 - output.getChannel().position();
		if(l2 > 0L)
		{
			byte abyte0[] = new byte[(int)Math.min(1000L, l2)];
			Arrays.fill(abyte0, (byte)0);
			for(; l2 > 0L; l2 -= abyte0.length)
				output.write(abyte0);

		}
		output.getChannel().position(l1);
	}

	public void write2(byte abyte0[], int i)
	{
		try
		{
			// A positional write leaves the channel position unchanged, so the position is
			// advanced by i afterwards and the next write2 follows on.
			output.getChannel().write(ByteBuffer.wrap(abyte0, 0, i), output.getChannel().position());
			output.getChannel().position(output.getChannel().position() + (long)i);
		}
		catch(IOException ioexception)
		{
			Log.error(ioexception);
			throw new RuntimeException("Failed to write audio bytes.");
		}
	}

	public void close()
	{
		try
		{
			output.close();
		}
		catch(IOException ioexception)
		{
			Log.error(ioexception);
			throw new RuntimeException("Failed to close audio tmp file.");
		}
	}
}
