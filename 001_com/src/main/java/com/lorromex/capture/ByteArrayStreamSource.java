/*
 * Serves an image held in memory as upload data.
 */
package com.lorromex.capture;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ByteArrayStreamSource implements UploadStreamSource {
	final byte[] bytes;
	final UploadTask task;
	
	ByteArrayStreamSource(UploadTask task, byte[] imageData) {
		this.task = task;
		this.bytes = imageData;
	}
	
	@Override
	public InputStream openStream(int offset) {
		// Each call returns a new stream from offset to the end of the array; offset must be from
		// 0 to the array length.
		return new ByteArrayInputStream(bytes, offset, bytes.length - offset);
	}
}
