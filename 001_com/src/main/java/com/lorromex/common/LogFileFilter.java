/*
 * Accepts names containing ".log", e.g. "app.log.1", unless they end in ".lck".
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter 
{
	public boolean accept(File dir, String name) 
	{
		if (name.endsWith(".lck"))
			return false;
		return name.contains(".log");
	}
}
