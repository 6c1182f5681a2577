package com.lorromex;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A buffered file input that can seek (see BufferedFileInput); getLength is the file size.
 */
public class BufferedFileInputStream extends BufferedFileInput {
	public BufferedFileInputStream(FileInputStream in, int size) {
		super(in, size);
	}

	public long getLength() throws IOException {
		return getSize();
	}
}
