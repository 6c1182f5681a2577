package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

/** The scratch files of MappedFileBuffer: "som_bcb_" names ending in ".tmp". */
class TempBufferFileFilter implements FilenameFilter
{
	public boolean accept(File dir, String name)
	{
		return name.startsWith("som_bcb_") && name.endsWith(".tmp");
	}
}
