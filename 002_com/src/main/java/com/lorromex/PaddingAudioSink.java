/*
 * With audio enabled at construction and a positive start offset, the first write either drops its
 * chunk, if the real audio file's length still equals the offset, or first writes zeros to fill
 * the gap. Later writes pass straight to the delegate.
 */
package com.lorromex;

import com.lorromex.common.Log;

class PaddingAudioSink
	implements ByteSink
{

	PaddingAudioSink(long startOffset, String audioSource, ByteSink delegate)
	{
		this.startOffset = startOffset;
		this.audioSource = audioSource;
		this.delegate = delegate;
		firstWrite = AudioFactory.enabled;
	}

	public void write2(byte b[], int len)
	{
		if(firstWrite)
		{
			if(startOffset > 0L)
			{
				long currOffset = AudioFiles.getLength(audioSource);
				if(startOffset == currOffset)
				{
					Log.info((Object) "Dropping internal audio bytes since real audio isn't written yet.");
					return;
				}
				int padAmount;
				// For example, an offset of 1000 and a file length of 1600 give 600 zero bytes of
				// padding.
				Log.info((Object) ("Padding internal audio bytes since real audio is has written: " + (padAmount = (int)(currOffset - startOffset))));
				delegate.write2(new byte[padAmount], padAmount);
			} else
			{
				Log.info((Object) "No padding internal audio bytes since real audio started at 0.");
			}
			firstWrite = false;
		}
		delegate.write2(b, len);
	}

	public void close()
	{
		delegate.close();
	}

	final long startOffset;
	final String audioSource;
	final ByteSink delegate;
	boolean firstWrite;
}
