package com.lorromex.common;

import java.io.IOException;
import java.io.Serializable;

/** HistoryStore with the names its callers use (append, write). */
public interface HistoryWriter extends HistoryStore
{
	void append(long time, Serializable entry) throws IOException;

	default void write(long time, Serializable entry) throws IOException
	{
		append(time, entry);
	}

	default void put(long time, Serializable entry) throws IOException
	{
		append(time, entry);
	}
}
