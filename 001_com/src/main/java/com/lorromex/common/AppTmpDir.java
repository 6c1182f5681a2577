package com.lorromex.common;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The app's temp folder, set once at start (see AppDirs, which holds it), with its sub-folders.
 */
public class AppTmpDir
{
	/** Sub-folders of the app's temp folder. */
	public enum SubDir
	{
		Videos,
		Screenshots,
	}

	private static final AppTmpDir instance = new AppTmpDir();

	public static void setTmpDir(TmpDir dir)
	{
		AppDirs.setAppTmpDir(dir);
	}

	/** Throws until setTmpDir has been called. */
	public static TmpDir getTmpDir()
	{
		return AppDirs.getAppTmpDir();
	}

	public static TmpDir get()
	{
		return getTmpDir();
	}

	public static AppTmpDir getInstance()
	{
		return instance;
	}

	/** A file or folder directly in the app's temp folder. */
	public static File getFile(String name)
	{
		return new File(getTmpDir().getDir(), name);
	}

	/** The sub-folder, made if missing. */
	public static Path getSubDirPath(SubDir subDir)
	{
		// Lower case: the screenshot history (PublishHistoryScreenshots) names the same folder "screenshots".
		Path path = Paths.get(getTmpDir().getPath(), subDir.name().toLowerCase());
		path.toFile().mkdirs();
		return path;
	}

	public static TmpDir getSubDirTmpDir(SubDir subDir)
	{
		return new TmpDir(getSubDirPath(subDir).toString());
	}

	/** The folder path, ending with a separator. */
	public String getPath()
	{
		return getTmpDir().getPath();
	}

	public String getTmpDirPath()
	{
		return getPath();
	}

	/** Where downloaded program versions are kept, one folder each. */
	public File getVersionsDir()
	{
		return new File(getPath() + "versions");
	}
}
