package com.lorromex.common;

import java.io.File;

/** TmpDir under the name this part uses, with the file lookups its callers make. */
public class FileUtils2 extends TmpDir
{
	public FileUtils2(String root)
	{
		super(root);
	}

	/** The per-partner folder in the user's home (see TmpDir.getDefault). */
	public static FileUtils2 defaultInstance()
	{
		return new FileUtils2(TmpDir.getDefault().getPath());
	}

	/** key + suffix in this folder; "" gives the plain key. */
	public File getFile(String key, String suffix)
	{
		return getFileWithSuffix(key, suffix);
	}
}
