/*
 * Copies files through FileChannel transfers with percent progress reports, and strips a fixed set
 * of characters from file names. copyFile skips the copy when the destination looks current;
 * otherwise it transfers in 16 MiB chunks and checks for thread interruption after each chunk.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileUtils {
	public static void copyFile(File src, File dst, ProgressListener progressListener) throws IOException {		
		// Treats equal lengths plus a destination modified later than the source as already
		// copied; a missing destination has length 0 and time 0, so it is copied.
		if (src.length() == dst.length() && dst.lastModified() > src.lastModified()) {
			Log.debug((Object) ("Not copying file since src and dest have same size and the dest was modifed after the src. (dest: " + new Date(dst.lastModified()) + " src: " + new Date(src.lastModified()) + ")"));
			return;
		}
		
		Log.debug((Object) ("Copying src: " + src + " (" + src.length() + ") to dst: " + dst + " (" + dst.length() + ")"));

		FileInputStream fisFrom = new FileInputStream(src);
		FileChannel fcFrom = fisFrom.getChannel();
		FileOutputStream fisTo;
		try {
			fisTo = new FileOutputStream(dst);
		} catch (IOException e) {
			fcFrom.close();
			throw e;
		}
		FileChannel fcTo = fisTo.getChannel();
		try {
			int block = 1024 * 1024 * 16;
			long size = fcFrom.size();
			long transferred = 0;
			while (transferred < size) {
				// transferTo may move fewer bytes than asked, so the loop advances by the count
				// actually moved and uses that total as the next offset.
				transferred += fcFrom.transferTo(transferred, block, fcTo);
				if (Thread.interrupted()) {
					throw new InterruptedIOException("Interrupted while copying file: " + src + " to " + dst);
				}
				// Whole percent of the size, e.g. 16 MiB done of 64 MiB gives 25; an empty source
				// never enters the loop, so there is no division by zero.
				progressListener.onProgress((int)((transferred * 100) / size));
			}
		} finally {
			if (fcFrom != null) {
				fcFrom.close();
			}
			if (fcTo != null) {
				fcTo.close();
			}
		}
	}
	
	public static String sanitizeFileName(String fileName) {
		// Removes ? \ / * : ; < > | and double quotes; spaces and all other characters are kept.
		return fileName.replaceAll("[\\?\\\\\\/\\*\\:\\;\\<\\>\\|\\\"]", "");
	}
}
