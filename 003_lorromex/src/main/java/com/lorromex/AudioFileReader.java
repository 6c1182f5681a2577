/*
 * Reads raw audio from a file in the app temp directory. The constructor parses the format header
 * through a StreamWrapper, reads the padding that fills the header out to one millisecond of
 * bytes, then skips a given number of milliseconds, so read() continues from that point. The
 * static helpers open a short-lived reader to report a file's format or length in milliseconds, or
 * to cut the file at a millisecond offset.
 */
package com.lorromex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import com.lorromex.common.Logger;
import com.lorromex.common.StreamWrapper;
import com.lorromex.common.TmpDir;

public class AudioFileReader implements AudioSource
{

	/**
	 * Positioned after the header and padding, then after any skip; frameCount and truncateAfter
	 * read its channel position directly.
	 */
	FileInputStream stream;
	AudioFormat format;

	public AudioFileReader(String name, long frames)
	{
		try
		{
			File file = TmpDir.resolveFile(name);
			stream = new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException((new StringBuilder()).append("Failed to open file for audio with name: ").append(name).toString(), e);
		}
		StreamWrapper streamWrapper = new StreamWrapper(stream);
		format = AudioUtils.readFormat(streamWrapper);
		// The header must not exceed one millisecond of bytes, or the size is negative and the
		// array allocation throws. Example: at 176.4 bytes per ms after a 44-byte header,
		// (int)132.4 gives 132 padding bytes.
		int paddingSize = (int)(AudioUtils.getBytesPerMillisecond(format) - streamWrapper.getBytesRead());
		byte padding[] = new byte[paddingSize];
		try
		{
			stream.read(padding);
			byte bytes[] = padding;
			int count = bytes.length;
			for (int index = 0; index < count; index++)
			{
				byte value = bytes[index];
				// At the first byte that is not -23, the bytes are treated as audio: the channel,
				// which shares the stream's file position, is moved back to the end of the header.
				if (value == -23)
					continue;
				Logger.info((new StringBuilder()).append("Failed to read padding so moving file pointer back for name: ").append(name).toString());
				stream.getChannel().position(streamWrapper.getBytesRead());
				break;
			}

		}
		catch (IOException e)
		{
			Logger.error(e);
			// The stream is closed before the exception is thrown, so the file is not left open.
			close();
			throw new RuntimeException((new StringBuilder()).append("Failed to read padding for audio with name: ").append(name).toString());
		}
		skipTo(frames);
	}

	public int read(byte buffer[])
	{
		try
		{
			return stream.read(buffer);
		}
		catch (Exception exception)
		{
			throw new RuntimeException("Failed to read audio.", exception);
		}
	}

	public AudioFormat getFormat()
	{
		return format;
	}

	public FileInputStream getStream()
	{
		return stream;
	}

	public void close()
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
	}

	public static boolean fileExists(String name)
	{
		File file = TmpDir.resolveFile(name);
		return file.exists();
	}

	public static long fileLength(String name)
	{
		// A missing file reports 0 here and in frameCount and null in formatOf, while the
		// constructor throws for it.
		return fileExists(name) ? TmpDir.resolveFile(name).length() : 0L;
	}

	public static long frameCount(String name)
	{
		if (!fileExists(name))
			return 0L;
		long frames;
		try
		{
			AudioFileReader reader = new AudioFileReader(name, 0L);
			try
			{
				// Counts whole milliseconds after the header and padding; for example, 1764
				// remaining bytes at 176.4 per ms gives 10.
				frames = (long)((reader.stream.getChannel().size() - reader.stream.getChannel().position()) / AudioUtils.getBytesPerMillisecond(reader.getFormat()));
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException((new StringBuilder()).append("Failed to get length of audio file: ").append(name).toString(), e);
		}
		return frames;
	}

	public static AudioFormat formatOf(String name)
	{
		if (!fileExists(name))
			return null;
		AudioFileReader reader = new AudioFileReader(name, 0L);
		AudioFormat fileFormat;
		try
		{
			fileFormat = reader.getFormat();
		}
		finally
		{
			reader.close();
		}
		return fileFormat;
	}

	public static void truncateAfter(String name, long frames)
		throws IOException
	{
		AudioFileReader reader = new AudioFileReader(name, frames);
		long position = reader.stream.getChannel().position();
		Logger.info((new StringBuilder()).append("Truncating audio after this position: ").append(frames).toString());
		reader.close();
		// Opened in append mode so the file is not emptied on open; truncate then drops every byte
		// past the position reached by the skip.
		FileOutputStream outputStream = new FileOutputStream(TmpDir.resolveFile(name), true);
		outputStream.getChannel().truncate(position);
		outputStream.close();
	}

	private void skipTo(long frames)
	{
		if (frames <= 0L)
			return;
		// frames counts milliseconds here; 3 ms at 176.4 bytes per ms gives 529, which the
		// even-boundary rule lowers to 528.
		long toSkip = (long)(AudioUtils.getBytesPerMillisecond(format) * frames);
		// keep the offset on an even byte boundary
		if (toSkip % 2L != 0L)
			toSkip--;
		try
		{
			long skipped = stream.skip(toSkip);
			// A short skip throws and reports how many bytes were missing.
			if (skipped != toSkip)
				throw new RuntimeException((new StringBuilder()).append("Failed to seek to where we wanted by this many: ").append(toSkip - skipped).toString());
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to seek to where we want.", e);
		}
	}
}
