package com.lorromex;

import com.lorromex.cloud.CloudFileCache;
import com.lorromex.cloud.CloudFileHandler;
import com.lorromex.cloud.RequestParam;
import com.lorromex.common.Pair;
import com.lorromex.common.TmpDir;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;

/**
 * Takes a downloaded version of a versioned data cache ("name.vc.v<version>" plus the cloud
 * extension, as CompressedCacheWriter put it) and appends it to that cache in dir, unless the
 * cache has that version already.
 */
class VersionFileReceiver implements CloudFileHandler {
	private static final String MARK = ".vc.v";
	final CloudWriterFactory factory;
	final TmpDir dir;

	VersionFileReceiver(CloudWriterFactory factory, TmpDir dir) {
		this.factory = factory;
		this.dir = dir;
	}

	@Override
	public boolean canHandle(RequestParam param) {
		String name = param.getName();
		return name.contains(MARK) && name.endsWith(CloudFileCache.cddExtension);
	}

	@Override
	public boolean matches(RequestParam param) {
		Pair p = parseName(param.getName());
		try {
			return new VersionedDataCache(dir, (String) p.getFirst()).readVersion(((Long) p.getSecond()).longValue()) == null;
		} catch (IOException e) {
			// No such version yet.
			return true;
		}
	}

	@Override
	public void storeStream(RequestParam param, InputStream stream) throws IOException {
		Pair p = parseName(param.getName());
		try {
			Serializable data = (Serializable) new ObjectInputStream(new GZIPInputStream(stream)).readObject();
			new VersionedDataCache(dir, (String) p.getFirst()).appendVersion(((Long) p.getSecond()).longValue(), data);
		} catch (ClassNotFoundException e) {
			throw new IOException("Downloaded version holds a class we don't have: " + param.getName(), e);
		}
	}

	/** The cache name and the version of a request name. */
	private static Pair parseName(String name) {
		int pos = name.lastIndexOf(MARK);
		String cacheName = name.substring(0, pos);
		long version = Long.parseLong(name.substring(pos + MARK.length(), name.lastIndexOf(CloudFileCache.cddExtension)));
		return new Pair(cacheName, Long.valueOf(version));
	}
}
