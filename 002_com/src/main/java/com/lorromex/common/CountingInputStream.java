/*
 * Wraps an InputStream and keeps a running count of the bytes that pass through read and skip,
 * available from getBytesRead.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {
	long bytesRead = 0;
	InputStream source;
	
	public CountingInputStream(InputStream in) {
		source = in;
	}

	@Override
	public int read() throws IOException {
		bytesRead++;
		return source.read();
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		// Delegates to the three-argument form so that bulk reads are counted in only one place.
		return read(b, 0, b.length);
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int result = source.read(b, off, len);
		// Only positive results are added, so end of stream (-1) or a zero-length read leaves the
		// count unchanged.
		if (result > 0) {
			bytesRead += result;
		}
		return result;
	}
	
	@Override
	public long skip(long n) throws IOException {
		long skipped = source.skip(n);
		if (skipped > 0) {
			bytesRead += skipped;
		}
		
		return skipped;
	}
	
	public long getBytesRead() {
		return bytesRead;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}
}
