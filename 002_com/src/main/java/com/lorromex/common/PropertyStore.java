package com.lorromex.common;

import java.io.File;

/** StateStore under the name its callers in this part use. */
public class PropertyStore extends StateStore
{
	public PropertyStore(String name)
	{
		super(name);
	}

	/** With load true, the values are read at once rather than on first use. */
	public PropertyStore(String name, boolean load)
	{
		super(AppTmpDir.getTmpDir(), name, load);
	}

	public PropertyStore(File file)
	{
		super(file);
	}

	/** A store kept in memory only. */
	public PropertyStore()
	{
		super();
	}

	public static PropertyStore open(String name)
	{
		return shared(PropertyStore.class, fileFor(AppTmpDir.getTmpDir(), name));
	}

	public static PropertyStore forName(String name) { return open(name); }
	public static PropertyStore load(String name) { return open(name); }

	/** Bytes the named store takes on disk; 0 when it was never written. */
	public static long getStoredSize(String name)
	{
		return new PropertyStore(name).getFile().length();
	}
}
