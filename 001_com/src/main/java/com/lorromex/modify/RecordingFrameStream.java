/*
 * Passes frames from the wrapped stream through unchanged. After each non-null frame it records
 * that frame's timestamp under key in AudioEditSource.durationsByName, so the map holds the last
 * frame time read for each key. Timestamp peeks and close go straight to the wrapped stream.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

import java.util.Map;

final class RecordingFrameStream implements FrameSource2
{
	final FrameSource2 stream;
	final String key;
	
	RecordingFrameStream(FrameSource2 stream, String key)
	{
		this.stream = stream;
		this.key = key;
	}
	
	@Override
	public long peekTimestamp()
	{
		return stream.peekTimestamp();
	}
	@Override
	public TimedValue nextFrame()
	{
		TimedValue ret = stream.nextFrame();
		if (ret == null)
			return ret;
		Map<String,Long> map = (Map<String,Long>) AudioEditSource.durationsByName.get();
		map.put(key, ret.getTime());
		return ret;
	}
	
	@Override
	public void close()
	{
		stream.close();
	}
}
