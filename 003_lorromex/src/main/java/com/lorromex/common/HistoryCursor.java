package com.lorromex.common;

import java.io.IOException;
import java.util.List;

/** Reads the entries of a history file from a time on. */
public interface HistoryCursor
{
	/** The entries from the reader's position to the end, oldest first. */
	List getEntries() throws IOException;

	void close() throws IOException;
}
