package com.lorromex.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

/** Reads the entries of a history file from the position the stream was put at. */
class HistoryIterator implements HistoryReader
{
	final FileInputStream stream;
	final Iterator remainingKeys;
	final SortedMap tail;

	HistoryIterator(FileInputStream stream, Iterator remainingKeys, SortedMap tail)
	{
		this.stream = stream;
		this.remainingKeys = remainingKeys;
		this.tail = tail;
	}

	public List getEntries() throws IOException
	{
		List entries = new ArrayList();
		while (stream.available() > 0)
			entries.add(HistoryFiles.readHistoryEntry(stream, false));
		return entries;
	}

	public void close() throws IOException
	{
		stream.close();
	}
}
