package com.lorromex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** TmpDir under the name this part uses, with the file lookups its callers make. */
public class CaptureTmpDir extends TmpDir
{
	public CaptureTmpDir(String root)
	{
		super(root);
	}

	/** The per-partner folder in the user's home (see TmpDir.getDefault). */
	public static CaptureTmpDir defaultInstance()
	{
		return new CaptureTmpDir(TmpDir.getDefault().getPath());
	}

	/** The data (".d") file of key in its folder. */
	public static File dataFile(String key)
	{
		return forKey(key).getDataFile(key);
	}

	/**
	 * Copies the files of capture id from the default folder into dest (the progress folder),
	 * skipping those dest has already. Nothing is copied when dest is the default folder.
	 */
	public static void copyCapture(String id, CaptureTmpDir dest)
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
		CaptureTmpDir dir = AppDirectories.getTmpDir();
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

	/** Bytes taken by the files of capture id in its folder. */
	public static long getCaptureSize(String id)
	{
		return sizeOf(id);
	}

	/** Names of the files of capture id in this folder. */
	public java.util.List listCaptureFiles(String id)
	{
		return listFiles(id);
	}

	/** The files of capture id are kept in dir from now on. */
	public static void assignLocation(String id, CaptureTmpDir dir)
	{
		register(id, dir);
	}

	/** Clears out the captures previously marked deleted (see purgeDeleted). */
	public static void clearDeleted()
	{
		purgeDeleted();
	}

	/** The folder itself. */
	public File getFile()
	{
		return getDir();
	}

	/** key + suffix in this folder; "" gives the plain key. */
	public File getFile(String key, String suffix)
	{
		return getFileWithSuffix(key, suffix);
	}

	// ----- files of a capture by key, in the folder registered for it (see TmpDir.forKey)

	private static final java.util.Set<String> reservedIds = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

	/** The folder of key as a CaptureTmpDir. */
	public static CaptureTmpDir storeFor(String key)
	{
		TmpDir dir = forKey(key);
		return dir instanceof CaptureTmpDir ? (CaptureTmpDir) dir : new CaptureTmpDir(dir.getPath());
	}

	public static CaptureTmpDir forPath(String key) { return storeFor(key); }
	public static CaptureTmpDir forId(String key) { return storeFor(key); }

	/** The names of this folder's files that start with prefix. */
	public List listByPrefix(String prefix)
	{
		return new ArrayList(listFiles(prefix));
	}

	/** The index of key frames: one 8-byte offset per 5 seconds of the frame file. */
	public static File iframeFile(String key) { return forKey(key).getFileWithSuffix(key, ".if.tmp"); }
	public static File framesFile(String key) { return forKey(key).getNumberedFile(key, 1); }
	public static File versionedFramesFile(String key, int version) { return forKey(key).getNumberedFile(key, version); }
	/** The frame file that exists of key: the plain one, else the version-2 one. */
	public static File getFrameFile(String key) { return forKey(key).findFile(key); }
	/** A caption track; key is the track name (recording.Name.lang). */
	public static File trackFile(String key) { return forKey(key).getFileWithSuffix(key, ".ct.tmp"); }
	public static File mouseFile(String key) { return forKey(key).getFileWithSuffix(key, ".mc.tmp"); }
	/** The imported media of key (see TmpDir.VideoFileType.any). */
	public static File getMediaFile(String key) { return forKey(key).getVideoFile(VideoFileType.any, key); }
	public static File fileWithExt(String key, String ext) { return forKey(key).getFileWithSuffix(key, ext); }
	public static File fileWithSuffix(String key, String suffix) { return fileWithExt(key, suffix); }
	public static File withExtension(String key, String ext) { return fileWithExt(key, ext); }
	/** The key-position index of samples of type (e.g. "m" for mouse, "f" for frames). */
	public static File getKeyFile(String key, String type) { return fileWithExt(key, "." + type + "k.tmp"); }
	/** One byte per second: the number of samples of type written in that second. */
	public static File getRateFile(String key, String type) { return fileWithExt(key, "." + type + "r.tmp"); }
	public static File toFile(String key, String type) { return getRateFile(key, type); }

	/** The caption track names of recording key (key.Name.lang), in name order. */
	public static List listCaptionTracks(String key)
	{
		List tracks = new ArrayList();
		for (Object name : forKey(key).listNames(key + ".", ".ct", true))
			tracks.add(name);
		return tracks;
	}

	/** A capture is valid when it has frames and is not marked deleted. */
	public static boolean isValid(String key)
	{
		TmpDir dir = forKey(key);
		return dir.findFile(key).exists() && !new File(dir.getPath() + key + ".deleted.tmp.ignore").exists();
	}

	/** Hides key from the folder's listings (an ignore mark); its files stay reachable by key. */
	public static boolean hide(String key) { return addIgnorePrefix(key); }
	public static boolean unhide(String key) { return removeIgnorePrefix(key); }
	public static boolean ignorePrefix(String key) { return addIgnorePrefix(key); }
	public static boolean unignorePrefix(String key) { return removeIgnorePrefix(key); }
	/** Keeps a capture out of the listings while it is being recorded. */
	public static boolean ignoreWhileCapturing(String key) { return addIgnorePrefix(key); }
	public static boolean setupCaptureIgnore(String key) { return addIgnorePrefix(key); }
	public static boolean deletePrefixed(String key) { return delete(key); }
	/** Clears the deleted mark of key. */
	public static boolean clearFlags(String key) { return forKey(key).unmarkDeleted(key); }
	public static void registerPrefix(String key, TmpDir dir) { register(key, dir); }
	public static long getSizeForPrefix(String key) { return sizeOf(key); }

	/** Reserves a new id while its files are written: it is hidden until releaseId. */
	public static boolean reserveId(String key)
	{
		reservedIds.add(key);
		return hide(key);
	}

	public static boolean releaseId(String key)
	{
		reservedIds.remove(key);
		return unhide(key);
	}

	/** Drops a reserved id with the files written so far. */
	public static boolean deleteId(String key)
	{
		reservedIds.remove(key);
		unhide(key);
		return delete(key);
	}

	/** The capture is no longer held by an open editor or task. */
	public static boolean releaseCapture(String key)
	{
		Log.info("Releasing capture: " + key);
		return reservedIds.remove(key);
	}

	/** Deletes the temporary files of key once its work ended normally. */
	public static boolean cleanUp(String key) { return delete(key); }

	/** Cancels capture key: it is marked deleted and purged later (see purgeDeleted). */
	public static boolean cancel(String key)
	{
		releaseCapture(key);
		return forKey(key).markDeleted(key);
	}

	// ----- a location folder

	public List listCaptureNames() { return listPrefixes(); }
	public File getFolder() { return getDir(); }
	public boolean isAccessible() { return isAvailable(); }
	/** Free space of the folder's disk in MB. */
	public long getFreeSpace() { return getFreeSpaceMb(); }

	/** MB taken by the files in the folder. */
	public long getUsedSpace()
	{
		long bytes = 0;
		File[] files = getDir().listFiles();
		if (files != null)
			for (File f : files)
				bytes += f.length();
		return bytes / 1024 / 1024;
	}

	/** Deletes download leftovers (".download") and half-written ".new" files. */
	public void cleanupTempFiles()
	{
		File[] files = getDir().listFiles();
		if (files == null)
			return;
		for (File f : files)
			if (f.getName().endsWith(".download") || f.getName().endsWith(".new"))
				if (!f.delete())
					Log.warn("Failed to delete temp file: " + f);
	}

	/** Deletes the files of the captures marked deleted in this folder, with the marks. */
	public void cleanupDeletedFiles()
	{
		String[] names = getDir().list();
		if (names == null)
			return;
		for (String name : names)
			if (name.endsWith(".deleted.tmp.ignore"))
				clearPrefixWithOptions(name.substring(0, name.length() - ".deleted.tmp.ignore".length()), false);
	}

	/** Deletes ignore marks left by captures whose files are all gone. */
	public void cleanupUnusedFiles()
	{
		String[] names = getDir().list();
		if (names == null)
			return;
		for (String name : names)
		{
			if (!name.endsWith(".tmp.ignore"))
				continue;
			String key = name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.'));
			boolean used = false;
			for (String other : names)
				if (other.startsWith(key + ".") && !other.endsWith("ignore"))
					used = true;
			if (!used && !reservedIds.contains(key))
				new File(getPath() + name).delete();
		}
	}
}
