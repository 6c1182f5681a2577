package com.lorromex.common;

import java.io.IOException;

/** Opens history files kept in a given folder. */
public class HistoryStores
{
	public static HistoryStore open(TmpDir dir, String key) throws IOException
	{
		TmpDir.register(key, dir);
		return HistoryFiles.openHistoryWriter(key);
	}
}
