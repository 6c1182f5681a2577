package com.lorromex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Buffered stream with a 8192-byte default and an extra ByteBuffer write.
 */
public class BufferedOutStream extends FilterOutputStream {
	public BufferedOutStream(OutputStream out) {
		this(out, 8192);
	}

	public BufferedOutStream(OutputStream out, int size) {
		super(out);
		if (size <= 0) {
			throw new IllegalArgumentException("Buffer size <= 0");
		}
		buffer = new byte[size];
	}

	private void flushBuffer() throws IOException {
		if (count > 0) {
			out.write(buffer, 0, count);
			count = 0;
		}
	}

	@Override
	public void write(int b) throws IOException {
		// A full buffer is flushed only when the next byte arrives.
		if (count >= buffer.length) {
			flushBuffer();
		}
		buffer[count++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (len >= buffer.length) {
			/*
			 * If the request length exceeds the size of the output buffer,
			 * flush the output buffer and then write the data directly. In
			 * this way buffered streams will cascade harmlessly.
			 */
			flushBuffer();
			out.write(b, off, len);
			return;
		}
		// With size 8192, count 8000 and len 500, the buffer is flushed first and count becomes
		// 500.
		if (len > buffer.length - count) {
			flushBuffer();
		}
		System.arraycopy(b, off, buffer, count, len);
		count += len;
	}

	/**
	 * Copies capacity() bytes from b's position, so b must have that many remaining. Unlike write,
	 * larger input has no direct path.
	 */
	public void writeBuffer(ByteBuffer b) throws IOException {
		if(b.capacity() > (buffer.length - count)) {
			flushBuffer();
		}
		b.get(buffer, count, b.capacity());
		count += b.capacity();
	}

	@Override
	public void flush() throws IOException {
		flushBuffer();
		out.flush();
	}

	protected byte buffer[];
	protected int count;
}
