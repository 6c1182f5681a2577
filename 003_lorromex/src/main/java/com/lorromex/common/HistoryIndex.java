package com.lorromex.common;

import java.io.DataOutputStream;
import java.io.IOException;

/** Appends index entries (a time and the file offset of its first history entry). */
public class HistoryIndex
{
	private final DataOutputStream out;

	HistoryIndex(DataOutputStream out)
	{
		this.out = out;
	}

	public void addEntry(long time, long filePos) throws IOException
	{
		out.writeLong(time);
		out.writeLong(filePos);
	}

	public void record(long time, long filePos) throws IOException
	{
		addEntry(time, filePos);
	}

	public void close() throws IOException
	{
		out.close();
	}
}
