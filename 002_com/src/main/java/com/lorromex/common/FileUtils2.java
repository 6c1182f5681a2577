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

	/**
	 * Copies the files of capture id from the default folder into dest (the progress folder),
	 * skipping those dest has already. Nothing is copied when dest is the default folder.
	 */
	public static void copyCapture(String id, FileUtils2 dest)
	{
		File src = defaultInstance().getDir();
		String[] names = src.list();
		if (names == null || src.getAbsoluteFile().equals(dest.getDir().getAbsoluteFile()))
			return;
		for (String name : names)
		{
			File to = new File(dest.getPath() + name);
			try
			{
				if (name.startsWith(id + ".") && !name.endsWith("ignore") && !to.exists())
					java.nio.file.Files.copy(new File(src, name).toPath(), to.toPath());
			}
			catch (java.io.IOException e)
			{
				Log.error("Failed to copy capture file: " + name, e);
			}
		}
	}

	/** Deletes the files of capture id from the progress folder. */
	public static boolean removeCapture(String id)
	{
		return AppDirectories.getTmpDir().clearPrefix(id);
	}

	/** Marks capture id deleted in the progress folder; purgeDeleted removes its files later. */
	public static boolean deleteCapture(String id)
	{
		return AppDirectories.getTmpDir().markDeleted(id);
	}

	/** Deletes the files of every capture marked deleted in the progress folder, with the marks. */
	public static void purgeDeleted()
	{
		FileUtils2 dir = AppDirectories.getTmpDir();
		String[] names = dir.getDir().list();
		if (names == null)
			return;
		for (String name : names)
		{
			if (name.endsWith(".deleted.tmp.ignore"))
			{
				String id = name.substring(0, name.length() - ".deleted.tmp.ignore".length());
				dir.clearPrefixWithOptions(id, false);
			}
		}
	}

	/** Clears out the captures previously marked deleted (see purgeDeleted). */
	public static void clearDeleted()
	{
		purgeDeleted();
	}

	/** key + suffix in this folder; "" gives the plain key. */
	public File getFile(String key, String suffix)
	{
		return getFileWithSuffix(key, suffix);
	}
}
