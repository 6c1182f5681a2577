/*
 * Appends one count byte per second of frame time to a rate file. Frames within the same second
 * are counted, and each new second writes the pending count, a zero for each skipped second, then
 * restarts the count at one; close writes the last pending count.
 */
package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class RateWriter
{

	public RateWriter(String baseDir, String name)
	{
		lastSecond = 0;
		pendingCount = 0;
		try
		{
			rateStream = new FileOutputStream(CaptureTmpDir.getRateFile(baseDir, name), true);
		}
		catch(IOException e)
		{
			Log.error(e);
			throw new RuntimeException("Failed to open file for type with name: " + baseDir, e);
		}
	}

	public void writeSample(MediaFrame frame)
	{
		try
		{
			if(frame.getTime() / 1000L == lastSecond)
			{
				pendingCount++;
			} else
			{
				int currSecond = (int)(frame.getTime() / 1000L);
				// FileOutputStream.write(int) keeps only the low 8 bits, so a count of 300 is
				// stored as 44.
				rateStream.write(pendingCount);
				int missed;
				// Going from second 2 to second 5 gives missed = 2, so two zero bytes follow the
				// count.
				if((missed = (currSecond - lastSecond) - 1) > 0)
				{
					Log.info((Object) ("Making up for lost sec: " + missed + " at pos: " + frame.getTime()));
					for(; missed-- > 0;)
					{
						rateStream.write(0);
					}

				}
				lastSecond = currSecond;
				pendingCount = 1;
			}
		}
		catch(IOException e)
		{
			Log.error(e);
			throw new RuntimeException("Failed to write rate");
		}
	}

	public void close()
	{
		try
		{
			if(rateStream != null)
			{
				if(pendingCount > 0)
				{
					rateStream.write(pendingCount);
				}
				rateStream.close();
			}
		}
		catch(IOException e)
		{
			Log.error(e);
			throw new RuntimeException("Failed to close tmp rate file.");
		}
	}

	private int lastSecond;
	private int pendingCount;
	FileOutputStream rateStream;
}
