/*
 * Downloads a zipped native FFmpeg build named by the "ffmpeg.native" settings, fetches any extra
 * bz2 libraries listed in its loader.properties, then loads each library listed under "load".
 * init2 must run first: it reads the settings and, when enabled, starts a background thread. setup
 * runs the download-and-load attempt and then calls notifyAll on the class monitor, while
 * isAvailable waits on that monitor until loadedDir or loadFailed shows the outcome. All shared
 * static state is read and written under the class lock.
 */
package com.lorromex;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Install;
import com.lorromex.common.LocalizedStrings;
import com.lorromex.common.Logger2;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class NativeFFmpegLoader {
	/**
	 * Set only by loadNative after every listed library loaded, so non-null means success.
	 */
	private static String loadedDir = null;
	private static boolean loadFailed = false;
	/**
	 * Stays null until init2 runs, which isAvailable checks as a precondition.
	 */
	private static Boolean enabled = null;
	private static String downloadUrl = null;
	private static Logger2 log = new Logger2("NATIVE-ENCODER-LOADER");
	
	public static synchronized void init2(LocalizedStrings aStrings) {
		if (loadedDir != null) return;
		
		downloadUrl = aStrings.getOptionalString("ffmpeg.native", "url");
		// Any value other than "true", in any case, leaves native use disabled.
		enabled = aStrings.getStringWithDefault("ffmpeg.native", "enabled", "false").toLowerCase().equals("true");

		if (downloadUrl == null && enabled) {
			enabled = false;
			log.warn("We're setup to use native but no url is set!");
		}
		
		if (!enabled) return;
		
		ThreadUtils.startThread("NativeFFmpegLoader", new NativeLoaderRunnable() );
	}

	/**
	 * Only returns if we're enabled or disabled (loadFailed exception is thrown if errs happen)
	 */
	public synchronized static boolean isAvailable() {
		if (enabled == null) throw new IllegalStateException("init() wasn't called yet!");
		
		if (!enabled) return false;
		
		// loadFailed is set in setup's finally block.
		if (loadFailed) throw new NativeFFmpegLoader.LoadFailed();
		
		if (loadedDir==null) {
			try {
				// wait releases the class lock, which lets the synchronized setup run and wake
				// this thread with notifyAll.
				NativeFFmpegLoader.class.wait();
				// expected to be set now...
				if (loadedDir==null) throw new IllegalStateException("Failed to load so can't use native!");
			} catch (java.lang.InterruptedException e) {
				log.error("Failed to wait for ffmpeg native load.", e);
				// Restores the interrupt flag so the caller can still see the interruption.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		
		return enabled;
	}
	
	/**
	 * Tries once, and if a directory was unpacked but loading failed, deletes it and tries exactly
	 * one more fresh download. The finally block records the result and wakes waiters even when an
	 * exception escapes, so isAvailable cannot be left waiting by a failed attempt.
	 */
	static synchronized void setup() {
		log.info("Starting setup...");
		boolean loaded = false;
		try {
			Pair results = attemptDownloadAndLoad();
			loaded = (Boolean) results.getSecond();
			if (!loaded) {
				File directory = (File) results.getFirst();
				if (directory != null) {
					log.info("Attempting to remove dir so we can try download again for native encoder.");
					try {
						FileUtils.deleteDirectory(directory);
						results = attemptDownloadAndLoad();
						loaded = (Boolean) results.getSecond();
					} catch (Exception e) {
						log.error("Failed to delete dir to retry load: " + directory, e);
					}
				}
				else {
					log.warn("Failed to load and no directory to remove so failing to load");
				}
			}
		} finally {
			log.info("Finished setup. (loaded=" + loaded+")");
			// For example, loaded == false makes loadFailed true, so later isAvailable calls throw
			// LoadFailed.
			loadFailed = !loaded;
			NativeFFmpegLoader.class.notifyAll();
		}
	}

	/**
	 * First is the unpacked directory, or null when the download itself failed; second is whether
	 * loading succeeded. A (directory, false) result is what lets setup delete and retry.
	 */
	private static Pair attemptDownloadAndLoad() {
		try {
			String directory = download(downloadUrl);
			try {
				loadNative(directory);
				return new Pair(new File(directory),true);
			} catch (Exception e) {
				log.error("Failed to load native ffmpeg.", e);
				return new Pair(new File(directory), false);
			}
		} catch (Exception e) {
			log.error("Failed to download native ffmpeg.", e);
			return new Pair(null, false);
		}
	}
	private static Properties loadProperties(String aPath) throws IOException {
		String loaderPath = aPath + File.separator + "loader.properties";
		Properties aProps = new Properties();
		FileInputStream fos = new FileInputStream(loaderPath);
		try {
			aProps.load(fos);
		} finally {
			fos.close();
		}
		// A missing "load" key rejects the folder, because loadNative needs that list.
		if (aProps.getProperty(NativeFFmpegLoader.Props.load.name()) == null) throw new RuntimeException("Failed to find load property after loading: " + loaderPath);
		return aProps;
	}
	
	/**
	 * Reuses an existing folder without touching the network; the folder name is the url's file
	 * name with ".zip" removed.
	 */
	private static String download(String url) throws Exception {
		// choose either an install dir or apps temp/data dir based on if we're installed or not.
		String filename = DownloadUrl.getFileName(url).replace(".zip", ""); // chop the extension
		String aDestination;
		String installDir = Install.getInstallDirectory();
		if (installDir != null && new File(installDir+filename).exists()) {
			aDestination = installDir + filename;
		} else {
			// we're running 'expanded' so use temp
			aDestination = AppTmpDir.getTmpDir().getPath() + filename;
		}
		if (new File(aDestination).exists()) return aDestination; // done
		
		// Unzips into a timestamped sibling folder and renames it only after validation, so a
		// partial unzip never sits at the final path.
		String targetOrg = aDestination + ".download." + System.currentTimeMillis();
		String target = targetOrg;
		boolean mkdir = new File(target).mkdir();
		if (!mkdir) throw new RuntimeException("Failed to create download folder: " + target);

		try {
			ZipUtils.unzipEntries(DownloadUrl.openStream(url), target);
		}
		catch (Exception e) {
			if (e instanceof NativeFFmpegLoader.InterruptedException)
				log.info("Interrupted so trying to delete tmp download folder: " + target);
			else
				log.error("Failed while downloading so trying to delete tmp download folder: " + target, e);
			try {
				FileUtils.deleteDirectory(new File(target));
			} catch (Exception e1) {
				log.error("Failed to delete tmp download folder.", e1);
			}
			// After cleanup the error is rethrown; this class's own unchecked InterruptedException
			// is rethrown as a new instance of that type.
			if (e instanceof NativeFFmpegLoader.InterruptedException)
				throw new InterruptedException();
			else
				throw e;
		}
		
		
		// Validates the unpacked loader.properties before the rename makes the folder visible to
		// later runs.
		loadProperties(target);

		boolean ok = new File(target).renameTo(new File(aDestination));
		if (!ok) throw new RuntimeException("Failed to rename " + target + " to " + aDestination);
		
		target = aDestination;
		return target;
	}
	
	/**
	 * Reads the optional "download" key as a comma list with any spaces around the commas. Only
	 * .bz2 urls are accepted; any other type throws. A file already present with nonzero length is
	 * kept, and an empty one is deleted and fetched again.
	 */
	private static void checkExtraDownloads(String aPath, Properties props) throws IOException {
		String up = props.getProperty(NativeFFmpegLoader.Props.download.name());
		if (up != null) {
			String[] allUrls = up.split("\\s*,\\s*");
			for (int x=0; x<allUrls.length; x++) {
				String url = allUrls[x];
				String filename = DownloadUrl.getFileName(url);
				if (filename.toLowerCase().endsWith(".bz2")) filename = filename.replace(".bz2", "");
				else throw new RuntimeException("Don't know how to download extra encoder filetype: " + filename + " (url: " + url + ")");
				

				// name the Windows OpenH264 library as the loader expects it
				if (filename.startsWith("openh264")) filename = "libopenh264.dll";
				// on OSX keep only the version number in the library name
				else if (filename.startsWith("libopenh264")) filename = filename.replaceFirst("^.*?\\.(\\d+)\\.dylib$", "libopenh264.$1.dylib");


				File target = new File(aPath + File.separator + filename);
				if (!target.exists() || target.length()<=0) {
					if (target.exists() && target.length()==0) {
						boolean ok = target.delete();
						if (!ok) throw new RuntimeException("Existing empty download in the way: " + target.getPath());
					}
					log.info("Downloading extra url: " + url);
					BZip2CompressorInputStream bz2 = new BZip2CompressorInputStream(DownloadUrl.openStream(url));
					try {
						// Decompressing to a timestamped temp name and renaming afterwards keeps a
						// cut-off download from looking complete at the target name.
						File dest = new File(target.getPath() + ".tmp_" + System.currentTimeMillis());
						FileOutputStream fos = new FileOutputStream(dest);
						try {
							byte[] bytes = new byte[4096];
							int val;
							while (-1 != (val = bz2.read(bytes))) {
								fos.write(bytes, 0, val);
							}
						} finally {
							fos.close();
						}
						boolean ok = dest.renameTo(target);
						if (!ok) throw new RuntimeException("Failed to rename after download: " + dest.getPath() + " to " + target.getPath());
					} finally {
						bz2.close();
					}

				}
			}
		}
	}

	
	/**
	 * Extra downloads run first, then the "load" list is loaded in its listed order. Any failure
	 * throws before loadedDir is assigned, so loadedDir stays null.
	 */
	private static void loadNative(String aPath) throws IOException {
		Properties props = loadProperties(aPath);
		checkExtraDownloads(aPath, props);
		String up = props.getProperty(NativeFFmpegLoader.Props.load.name());
		String[] allLibs = up.split("\\s*,\\s*");
		for (int x=0; x<allLibs.length; x++) {
			String aLib = allLibs[x];
			loadLibrary(aPath, aLib);
		}
		loadedDir = aPath;;
	}

	// aSimpleName may lack the extension and lib prefix; we add those on Windows and Mac.
	// aFullPath includes the lib prefix and extension.
	private static void loadLibrary(String aRelPath, String aSimpleName) {
		// On Windows "avcodec" becomes "avcodec.dll"; on Mac it becomes "libavcodec.dylib"; names
		// already ending in the platform extension, and names on other platforms, are used as
		// given.
		String aFullPath = aSimpleName;
		if (PlatformUtils.isWindows() && !aFullPath.endsWith(".dll")) {
			aFullPath += ".dll";
		} else if (PlatformUtils.isMac() && !aFullPath.endsWith(".dylib")) {
			aFullPath = "lib" + aFullPath + ".dylib";
		}
		
		String downTheMiddle = aRelPath + File.separator + aFullPath;
		// UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. Both
		// failures become RuntimeException, which attemptDownloadAndLoad turns into a (directory,
		// false) result.
		try {
			log.info("Loading library: " + downTheMiddle);
			System.load(downTheMiddle);
		} catch (Exception e) {
			throw new RuntimeException("Failed to load library: " + downTheMiddle);
		} catch (UnsatisfiedLinkError e) {
			throw new RuntimeException("Failed to load library: " + downTheMiddle, e);
		}
	}
	

    /**
     * Unchecked and separate from java.lang.InterruptedException; download checks for this type to
     * log it quietly and rethrow it.
     */
    public static class InterruptedException extends RuntimeException {

    }

    /**
     * Thrown by isAvailable once setup has recorded a failed load.
     */
    public static class LoadFailed extends RuntimeException {

    }

    /**
     * Key names read from loader.properties: libraries to load and extra urls to fetch.
     */
    enum Props {
    	load,download;
    }
}
