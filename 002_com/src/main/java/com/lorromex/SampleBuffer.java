package com.lorromex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.lorromex.common.CaptureTmpDir;

public class SampleBuffer
	implements FrameRateSource
{

	byte samples[];

	public SampleBuffer()
	{
	}

	public int countUpTo(int second)
	{
		return getRateAt(second);
	}

	public int count()
	{
		return getMaxRate();
	}

	/**
	 * -1 when no samples are set or the index is past the end. Values are unsigned bytes.
	 */
	public int getRateAt(int i)
	{
		if(samples == null)
			return -1;
		if(i >= samples.length)
		{
			return -1;
		} else
		{
			return samples[i] & 0xff;
		}
	}

	/**
	 * 0 when unset.
	 */
	public int getMaxRate()
	{
		if(samples == null)
		{
			return 0;
		} else
		{
			int i = 0;
			byte bytes[] = samples;
			int j = bytes.length;
			for(int k = 0; k < j; k++)
			{
				byte byte0 = bytes[k];
				i = Math.max(byte0 & 0xff, i);
			}

			return i;
		}
	}

	public static void truncateFile(String s, String s1, int i)
		throws IOException
	{
		File file = CaptureTmpDir.toFile(s, s1);
		// A missing file is left alone.
		if(!file.exists())
		{
			return;
		} else
		{
			// Opened in append mode so the existing content is kept up to the truncation point
			FileOutputStream fileOut = new FileOutputStream(file, true);
			try
			{
				// A file already i bytes or shorter is left unchanged.
				fileOut.getChannel().truncate(i);
			}
			finally
			{
				fileOut.close();
			}
			return;
		}
	}
}
