package com.lorromex;

import com.lorromex.cloud.FilePutRequest;
import com.lorromex.common.ValueConverter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

/**
 * Puts one version of a versioned data cache to the cloud: the version's data, passed through the
 * converter when there is one, as a gzip-compressed serialized object (as CloudWriterFactory reads
 * it back).
 */
class CompressedCacheWriter extends FilePutRequest {
	final VersionedDataCache cache;
	final long version;
	final ValueConverter converter;

	CompressedCacheWriter(VersionedDataCache cache, String requestName, long version, ValueConverter converter) {
		super(requestName);
		this.cache = cache;
		this.version = version;
		this.converter = converter;
	}

	@Override
	protected void writeContent(OutputStream os) throws IOException {
		Serializable data = cache.readVersion(version);
		if (converter != null)
			data = (Serializable) converter.convert(data);
		GZIPOutputStream gos = new GZIPOutputStream(os);
		ObjectOutputStream oos = new ObjectOutputStream(gos);
		oos.writeObject(data);
		oos.close();
		gos.close();
	}
}
