/*
 * Keeps many versions of a Serializable value in one append-only ".vc" file in a TmpDir. Each
 * append writes the gzip-compressed serialized object, then a 16-byte trailer: the version, and
 * linkBack, the offset where that record's gzip data starts. Reading walks backward from the end,
 * trailer to trailer, until the version matches, then decompresses from that record's start. All
 * file access for one path is synchronized on the same lock from a registry shared by every
 * instance.
 */
package com.lorromex;

import com.lorromex.cloud.CloudFileCache;
import com.lorromex.cloud.CloudFileHandlerFactory;
import com.lorromex.common.FileLockRegistry;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class VersionedDataCache {
	/**
	 * Keyed by File, so separate instances for the same path share one lock and never interleave
	 * appends with reads.
	 */
	private static final FileLockRegistry locks = FileLockRegistry.create();
	
	/**
	 * Looks at the file under the same lock the instance methods use, with no instance needed.
	 */
	public static boolean exists2(TmpDir dir, String name) {
		File theFile;
		Object lock;

		theFile = fileFor(dir, name);
		lock = locks.lockFor(theFile);
		
		synchronized(lock) {
			return theFile.exists();			
		}
	}

	private TmpDir dir;
	private String name;
	
	/**
	 * Only stores the values. No file is touched until a method runs.
	 */
	public VersionedDataCache(TmpDir dir, String name) {
		try {
			this.dir = dir;
			this.name = name;
		} catch (Exception e) {
			Logger3.logException(e);
		}
	}
	
	/**
	 * -1 means "no version" and always passes. A missing or too-short file makes readVersion
	 * return null, which is turned into NoVersionException here.
	 */
	public void checkVersion(long version) throws IOException {
		if (version == -1)
			return;
		if (readVersion(version) == null)
			throw new VersionedDataCache.NoVersionException("No version in data cache: " + version +" (file: "+file()+")");
	}
	
	public boolean isEmpty() {
		File theFile = file();
		Object lock = locks.lockFor(theFile);
		
		synchronized(lock) {
			return !file().exists() || (file().length() < 8L);
		}
	}
	
	public void appendVersion(long version, Serializable data) throws IOException {		
		File theFile = file();
		Object lock = locks.lockFor(theFile);

		synchronized(lock) {
			File file = file();
			FileOutputStream fileOut = new FileOutputStream(file, true);
			// The stream is in append mode, so the channel position is the current file length.
			// That is where this record's gzip data will begin.
			long linkBack = fileOut.getChannel().position();
			try {
				DataOutputStream dataOut = new DataOutputStream(fileOut);
				// Gzip writes straight to fileOut. finish() must run before the trailer so the two
				// longs land after the compressed data.
				GZIPOutputStream gzipOut = new GZIPOutputStream(fileOut);
				new ObjectOutputStream(gzipOut).writeObject(data);
				gzipOut.flush();
				gzipOut.finish();
	
				// Worked example: a first record with 200 gzip bytes at offset 0 gets its trailer
				// at 200..215, giving a 216-byte file. The next record then gets linkBack 216.
				dataOut.writeLong(version);
				dataOut.writeLong(linkBack);
				Logger3.debug((Object) ("Appending version: "+version + " (linkBack: "+linkBack + " newfilelength: "+fileOut.getChannel().position()+" file: "+file +")"));
			} finally {
				fileOut.close();
			}	
		}
	}
	
	
	public Serializable readVersion(long version) throws IOException {

		File theFile = file();
		Object lock = locks.lockFor(theFile);

		synchronized(lock) {
			if(!file().exists() || file().length() < 8L)
				return null;
			if(version == -1)
				return null;
			FileInputStream fileIn = new FileInputStream(file());
			try {
				DataInputStream dataIn = new DataInputStream(fileIn);
				// Each pass steps 16 bytes back, reads version and linkBack, then jumps to
				// linkBack. That start is the previous record's trailer end, so the next pass
				// reads it. With records v1 at 0 and v2 at 216 in a 432-byte file, asking for 1
				// reads v2 at 416, jumps to 216, reads v1 at 200, jumps to 0, and stops.
				fileIn.getChannel().position(file().length());
				long v = -1 ;
				do {
					// Position 0 means the first record was passed without a match.
					if (fileIn.getChannel().position() <= 0)
						throw new VersionedDataCache.NoVersionException("No version in data cache: " + version +" (file: "+file()+")");
					// Move to position of version & link back 
					fileIn.getChannel().position(fileIn.getChannel().position() - 16L); 
					v = dataIn.readLong();
					long linkBack = dataIn.readLong();
					fileIn.getChannel().position(linkBack);
				} while (v != version);
				// Found the version
	
				GZIPInputStream gzipIn = new GZIPInputStream(fileIn);
				ObjectInputStream in = new ObjectInputStream(gzipIn);
				try {
					return (Serializable) in.readObject();
				} catch (ClassNotFoundException e) {
					// A missing class is rethrown unchecked, not as IOException.
					throw new RuntimeException("Failed to read version since it contains class we don't have!", e);
				}
			} finally {
				fileIn.close();
			}
		}
	}

	public void addVersionTo(List files, long version) {
		addVersionTo(files, version, null);
	}
	
	/**
	 * -1 adds nothing. Otherwise one CompressedCacheWriter for that version is added. The
	 * converter may be null, as the two-argument form passes.
	 */
	public void addVersionTo(List files, long version, ValueConverter converter) {
		if (version == -1)
			return;
		files.add(new CompressedCacheWriter(this, versionFileName(version), version, converter));
	}

	private String versionFileName(long version) {
		// For a file "clip.vc" and version 7, the name becomes "clip.vc.v7" followed by
		// cddExtension.
		return file().getName().replace(".vc", ".vc.v" + version + CloudFileCache.cddExtension);
	}

	private static File fileFor(TmpDir dir, String name) {
		return dir.getFileWithSuffix(name, ".vc");
	}


	private File file() {
		return fileFor(dir, name);
	}

	public static CloudFileHandlerFactory createReader() {
		return new CloudWriterFactory();
	}

    /**
     * Subclasses IOException, so callers of checkVersion and readVersion get it through their
     * IOException handling.
     */
    public static class NoVersionException extends IOException {

    	public NoVersionException(String message) {
    		super(message);
    	}

    }
}
