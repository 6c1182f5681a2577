package com.lorromex.common;

import java.io.IOException;
import java.util.List;

/** HistoryCursor with the name its callers use (readEntries). */
public interface HistoryFileReader extends HistoryCursor
{
	default List readEntries() throws IOException
	{
		return getEntries();
	}
}
