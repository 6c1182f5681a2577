package com.lorromex.common;

/**
 * A pair whose first value is a recording's id, e.g. the keys that group publish history entries
 * by recording.
 */
public class RecordingKey extends Pair
{
	public RecordingKey(String recordingId, Object second)
	{
		super(recordingId, second);
	}

	public String getRecordingId()
	{
		return (String) getFirst();
	}
}
