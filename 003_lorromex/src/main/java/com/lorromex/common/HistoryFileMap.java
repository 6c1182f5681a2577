package com.lorromex.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The index of a history file: pairs of a time and the offset of its first entry, in a ".hfm"
 * file beside the ".hf" file.
 */
class HistoryFileMap
{
	private static File mapFile(String key)
	{
		return TmpDir.forKey(key).resolve(key, ".hfm");
	}

	static HistoryIndex openIndex(String key) throws IOException
	{
		return new HistoryIndex(new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mapFile(key), true))));
	}

	/**
	 * Times to offsets. With neither file there, the map is empty; a map missing beside a
	 * history file, or a damaged one, throws so that it is rebuilt.
	 */
	static SortedMap loadMap(String key) throws IOException
	{
		SortedMap<Long, Long> map = new TreeMap<Long, Long>();
		File f = mapFile(key);
		if (!f.exists())
		{
			if (!TmpDir.forKey(key).resolve(key, ".hf").exists())
				return map;
			throw new FileNotFoundException("No history map: " + f);
		}
		if (f.length() % 16 != 0)
			throw new IOException("Damaged history map: " + f);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f))))
		{
			for (long i = 0; i < f.length() / 16; i++)
			{
				long time = in.readLong();
				long pos = in.readLong();
				map.putIfAbsent(time, pos);
			}
		}
		return map;
	}

	/** True when the map is gone (or was never there). */
	static boolean deleteMap(String key)
	{
		File f = mapFile(key);
		return !f.exists() || f.delete();
	}

	/** The latest time in the map, or -1. */
	static long getLastTime(String key)
	{
		try
		{
			SortedMap map = loadMap(key);
			return map.isEmpty() ? -1L : ((Long) map.lastKey()).longValue();
		}
		catch (IOException e)
		{
			return -1L;
		}
	}
}
