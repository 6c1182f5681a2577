package com.lorromex.common;

import java.io.IOException;
import java.io.Serializable;

/** Adds entries, each under its time, to a history file. */
public interface HistoryStore
{
	void put(long time, Serializable entry) throws IOException;

	void close() throws IOException;
}
