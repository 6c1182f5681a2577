/*
 * Adapts an AudioSource2 to the InputStream API. Single-byte reads, ranged reads and skips all
 * funnel through read(byte[]), which pulls bytes with read2 and keeps the count that available()
 * reports.
 */
package com.lorromex;

import java.io.InputStream;

public class LimitedInputStream extends InputStream {
	long remaining;
	AudioSource2 f;
	public LimitedInputStream(AudioSource2 f) {
		this.f = f;
		remaining = 0;
	}
	@Override
	public int read() {
		byte[] content = new byte['\001'];
		if (read(content) == -1)
			return -1;
		// The mask maps the byte to 0..255, so a byte value of -1 is not mistaken for end of
		// stream.
		return content['\000'] & 0xFF;
	}
	
	@Override
	public int read(byte[] b, int off, int len) {
		byte[] buffer = new byte[len];
		int read = read(buffer);
		if (read == -1)
			return -1;
		System.arraycopy(buffer, 0, b, off, read);
		return read;
	}
	
	@Override
	public long skip(long n) {
		if (n <= 0L)
			return 0L;
		byte[] content = new byte[(int)n];
		int read = read(content);
		return read == -1 ? 0L : read;
	}
	
	@Override
	public int read(byte[] b) {
		int read = f.read2(b);
		// At end of data (-1) the count drops to zero. Otherwise it falls by the bytes read, but
		// never below zero.
		if (read == -1)
			remaining = 0L;
		else
			remaining -= Math.min(remaining, read);
		return read;
	}
	@Override
	public int available() {
		return remaining > 2147483647L ? Integer.MAX_VALUE : (int)remaining;
	}
	@Override
	public void close() {
		f.close();
	}
}
