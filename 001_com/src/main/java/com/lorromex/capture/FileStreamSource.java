/*
 * Serves an already open upload file from a given byte offset.
 */
package com.lorromex.capture;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileStreamSource implements UploadStreamSource {
	final UploadTask task;
	final FileInputStream stream;

	FileStreamSource(UploadTask task, FileInputStream stream) {
		this.task = task;
		this.stream = stream;
	}
	
	@Override
	public InputStream openStream(int offset) {
		try {
			// Seeks the shared stream's channel and returns that same stream, so each call
			// repositions it rather than reopening; UploadTask closes it.
			stream.getChannel().position(offset);
		} catch (IOException e) {
			throw new RuntimeException("Failed to set file position to 0 for upload file: " + task.upload.file);
		}
		return stream;
	}
}
