package com.lorromex.common;

import java.io.File;

/** StateStore under the name its callers in this part use. */
public class PreferenceStore extends StateStore
{
	public PreferenceStore(String name)
	{
		super(name);
	}

	public PreferenceStore(File file)
	{
		super(file);
	}

	public static PreferenceStore open(String name)
	{
		return shared(PreferenceStore.class, fileFor(AppTmpDir.getTmpDir(), name));
	}

	public static PreferenceStore forName(String name) { return open(name); }
	public static PreferenceStore load(String name) { return open(name); }

	public void value(Object key, Object value) { put(key, value); }
}
