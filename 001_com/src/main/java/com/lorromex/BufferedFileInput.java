package com.lorromex;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Wraps an FileInputStream but uses a buffer. Does positions for fast seeks.
 * <p/>
 */
public class BufferedFileInput extends FilterInputStream {

	/**
	 * Holds the buffer that this stream is reading into.
	 */
	protected volatile byte buf[];

	/**
	 * This field is the index of the next character to be read from the buf array.
	 * <p/>
	 * If it is less than <code>limit</code>, then buf[pos] is the next character to be read; if it is equal to <code>limit</code>,
	 * then the next read will require more characters to be read from the contained stream.
	 *
	 * @see #buf
	 */
	protected int pos;

	/**
	 * The number of valid bytes in the buffer, as returned by the last read from the underlying input stream.
	 *
	 * @see #buf
	 */
	protected int limit;

	/**
	 * Creates a <code>BufferedFileInput</code> with the specified buffer size, and saves it for later use.
	 *
	 * @param in   the underlying input stream.
	 * @param size the buffer size.
	 * @throws IllegalArgumentException if size is <= 0.
	 */
	public BufferedFileInput(FileInputStream in, int size) {
		super(in);
		if (size <= 0) {
			throw new IllegalArgumentException("Buffer size <= 0");
		}
		buf = new byte[size];
	}

	/**
	 * Refills the buffer from the underlying stream, starting at index 0.
	 */
	private void fillBuffer() throws IOException {
		pos = 0;
		// At end of file limit becomes -1, and pos >= limit still holds, so callers see end of
		// stream.
		limit = in.read(buf, 0, buf.length);
	}

	/**
	 * resets to 0 for seek
	 */
	@Override
	public void reset() {
		this.pos = 0;
	}

	/**
	 * See the general contract of the <code>read</code> method of <code>InputStream</code>.
	 */
	@Override
	public int read() throws IOException {
		if (pos >= limit) {
			fillBuffer();
			// A refill at end of file leaves pos >= limit, so this second check reports -1.
			if (pos >= limit) {
				return -1;
			}
		}
		// The mask returns 0..255, so a 0xFF byte is never mistaken for the -1 end marker.
		return buf[pos++] & 0xff;
	}

	/**
	 * Read characters into a portion of an array, reading from the underlying stream at most once if necessary.
	 */
	private int readBuffered(byte b[], int off, int len) throws IOException {
		int avail = limit - pos;
		if (avail <= 0) {
			/*
			 * If the requested length is at least as large as the buffer, do not bother to copy the bytes
			 * into the local buffer.
			 */
			if (len >= buf.length) {
				// Reads at least as large as buf skip the copy. pos and limit stay as they are
				// because the buffer is already empty.
				return in.read(b, off, len);
			}
			fillBuffer();
			avail = limit - pos;
			if (avail <= 0) {
				return -1;
			}
		}
		int cnt = (avail < len) ? avail : len;
		System.arraycopy(buf, pos, b, off, cnt);
		pos += cnt;
		return cnt;
	}

	/**
	 * Reads bytes from this byte-input stream into the specified byte array, starting at the given offset.
	 * <p/>
	 * <p/>
	 * This method implements the general contract of the corresponding <code>{@link InputStream#read(byte[], int, int) read}</code> method of the
	 * <code>{@link InputStream}</code> class. As an additional convenience, it attempts to read as many bytes as possible by repeatedly invoking the
	 * <code>read</code> method of the underlying stream. This iterated <code>read</code> continues until one of the following conditions becomes true:
	 * <ul>
	 * <p/>
	 * <li>The specified number of bytes have been read, <li>The <code>read</code> method of the underlying stream returns <code>-1</code>, indicating
	 * end-of-file, or <li>The <code>available</code> method of the underlying stream returns zero, indicating that further input requests would block.
	 * </ul>
	 * If the first <code>read</code> on the underlying stream returns <code>-1</code> to indicate end-of-file then this method returns <code>-1</code>.
	 * Otherwise this method returns the number of bytes actually read.
	 *
	 * @param b   destination buffer.
	 * @param off offset at which to start storing bytes.
	 * @param len maximum number of bytes to read.
	 * @return the number of bytes read, or <code>-1</code> if the end of the stream has been reached.
	 * @throws IOException              if an IOException occurs.
	 * @throws IndexOutOfBoundsException If <code>b.length &lt; off + len</code>
	 */
	@Override
	public int read(byte b[], int off, int len) throws IOException {
		// The OR is negative if any term is. One test catches a negative off or len, an int
		// overflow of off+len (off=Integer.MAX_VALUE, len=1), and an off+len past b.length.
		if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return 0;
		}

		int n = 0;
		for (; ; ) {
			int nread = readBuffered(b, off + n, len - n);
			if (nread <= 0)
				return (n == 0) ? nread : n;
			n += nread;
			if (n >= len)
				return n;
			// if not closed but no bytes available, return
			InputStream input = in;
			// Stops rather than block once the underlying stream has nothing ready.
			if (input != null && input.available() <= 0)
				return n;
		}
	}

	/**
	 * Skips up to <code>n</code> bytes of input. Bytes still in the buffer are skipped there,
	 * otherwise the underlying stream is asked to skip.
	 *
	 * @param n the number of bytes to be skipped.
	 * @return the actual number of bytes skipped.
	 * @throws IOException  if an I/O error occurs.
	 */
	@Override
	public long skip(long n) throws IOException {
		if (n <= 0) {
			return 0;
		}
		long avail = limit - pos;
		if (avail <= 0) {
			// TODO: do we need to refil the buffer?
			return in.skip(n);
		}
		// Skips only what is buffered. For example, 100 buffered and n=500 returns 100, so callers
		// must loop for the rest.
		if (avail < n) {
			// if the content is in buf do that quickly
			n = avail;
		}
		// advance pos by how much we need to skip
		pos += n;
		return n;
	}

	/**
	 * Number of bytes avaiable in the file
	 *
	 * @throws IOException
	 */
	@Override
	public int available() throws IOException {
		// The sum is taken in long so buffered bytes plus a large in.available() cannot wrap past
		// Integer.MAX_VALUE.
		long n = (long) in.available() + Math.max(0, limit - pos);
		// ensure cast is happy
		if (n > Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		return (int) n;
	}

    /**
     * Seeks this input stream to the specified position.
     */
    public void seek(long to) throws IOException {
        // always get channel and use it for the seek and position later on
        FileInputStream fis = (FileInputStream) in;
        FileChannel channel = fis.getChannel();
        // A FileInputStream shares its position with its channel, so moving the channel moves the
        // stream.
        channel.position(to);
        // The refill drops bytes buffered from the old position and reads from the new one.
        fillBuffer();
    }

    /**
     * Represents the current position.
     * 
     * @return position
     * @throws IOException
     */
    public long getPosition() throws IOException {
        long avail = (long) Math.max(0, limit - pos);
        long p = ((FileInputStream) in).getChannel().position(); // the channel is ahead by the unread buffered bytes
        // For example, if the channel is at 8192 after filling 8192 bytes and pos is 100, the
        // position is 8192 - 8092 = 100.
        return (p - avail);
    }

	/**
	 * Determines file length in bytes.
	 *
	 * @return file length.
	 * @throws IOException
	 */
	public long getSize() throws IOException {
		FileInputStream fis = (FileInputStream)in;
		return fis.getChannel().size();
	}

	/**
	 * Closes this stream and releases all buffers
	 *
	 * @throws IOException if an error occurred while attempting to close this stream.
	 */
	@Override
	public void close() throws IOException {
		super.close();
		buf = null; // clean up buffer
	}

}
