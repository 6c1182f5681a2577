/*
 * Appends time-stamped serialized objects to a history file and records in an index the file
 * offset where each new time begins. Each append writes the time and then the object; close closes
 * the index before the stream.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

class HistoryFileWriter implements HistoryWriter {
	final String name;
	final FileOutputStream stream;
	final HistoryIndex index;
	final File file;
	long lastTime;
	
	HistoryFileWriter(String name, FileOutputStream stream, HistoryIndex index, File file) throws IOException
	{
		this.name = name;
		this.stream = stream;
		this.index = index;
		this.file = file;
		
		this.lastTime = HistoryFileMap.getLastTime(this.name);
	}

	public void append(long time, Serializable obj) throws IOException
	{
		Logger.info("Adding to HistoryFile " + name + " time: " + new Date(time) + " obj:" + obj);
		
		// An index entry is added only when the time changes, so consecutive objects with equal
		// times share one entry; the flush comes first so that file.length() counts every byte
		// written so far.
		if (lastTime != time) {
			stream.flush();
			index.addEntry(time, file.length());
			lastTime = time;
		}
		
		ObjectStreams.writeLong(stream, time);
		ObjectStreams.writeObject(stream, obj);
	}
	
	public void close() throws IOException
	{
		index.close();
		stream.close();
	}
}
