/*
 * Seeks a TimedValueSource and keeps the single frame read at that position. Every chunk it opens
 * is a HoldFrameStream that shares this frame and hands it out, retimed to the chunk offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameReader;
import com.lorromex.FrameSource2;
import com.lorromex.SeekableChunkOpener;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;

final class HoldFrameSource implements SeekableChunkOpener
{
	TimedValue frame;
	final TimedValueSource source;
	final long end;
	
	HoldFrameSource(long end, TimedValueSource source)
	{
		this.end = end;
		this.source = source;
		frame = null;
	}
	
	@Override
	public void seekTo(long pos)
	{
		// An end of -1 means no clamp; with end 5000, a seek to 7000 reads at 4999.
		if (end != -1)
			pos = Math.min(pos, end - 1);
		frame = FrameReader.readOnce((FrameSource2) source.valueAt(pos));
	}
	
	@Override
	public FrameSource2 openChunk(String key, long offset)
	{
		return new HoldFrameStream(this, offset);
	}
}
