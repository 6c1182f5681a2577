package com.lorromex.common;

import java.io.File;
import java.io.IOException;

/** The app's temp folder (shared with AppDirs and AppTmpDir) and the files downloaded into it. */
public class AppDirectories
{
	private static final AppDirectories instance = new AppDirectories();

	public static void setTmpDir(CaptureTmpDir dir)
	{
		AppDirs.setAppTmpDir(dir);
	}

	public static CaptureTmpDir getTmpDir()
	{
		TmpDir dir = AppDirs.getAppTmpDir();
		return dir instanceof CaptureTmpDir ? (CaptureTmpDir) dir : new CaptureTmpDir(dir.getPath());
	}

	public static AppDirectories getInstance()
	{
		return instance;
	}

	/** The app's folder, ending with a separator. */
	public String getAppDir()
	{
		return getTmpDir().getPath();
	}

	/** Path of the default folder (TmpDir.getDefault). */
	public String getDefaultTmpDir()
	{
		return TmpDir.getDefault().getPath();
	}

	public File getFile(String key, String suffix)
	{
		return getTmpDir().getFile(key, suffix);
	}

	/** Downloads the file at url into the app's folder, unless it is there already. */
	public File downloadFile(String url) throws IOException
	{
		return getTmpDir().downloadFile(url, null);
	}

	public File downloadJar(String url) throws IOException
	{
		return downloadFile(url);
	}

	public boolean hasJar(String url)
	{
		File f = getTmpDir().getFileForUrl(url);
		return f != null && f.exists();
	}

	/** Name of the first jar in the app's folder whose name starts with prefix, or null. */
	public String findJarName(String prefix)
	{
		String[] names = getTmpDir().getDir().list();
		if (names == null)
			return null;
		java.util.Arrays.sort(names);
		for (String name : names)
			if (name.startsWith(prefix) && name.endsWith(".jar"))
				return name;
		return null;
	}
}
