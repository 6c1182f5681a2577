package com.lorromex.common;

/** File name helpers (see FileUtils). */
public class FileNames
{
	public static String sanitizeFileName(String name)
	{
		return FileUtils.sanitizeFileName(name);
	}
}
