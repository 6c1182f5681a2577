package com.lorromex.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An input stream that passes everything on to the stream it wraps, counting the bytes read (and skipped). */
public class StreamWrapper extends FilterInputStream
{
	public StreamWrapper(InputStream in)
	{
		super(in);
	}

	private long bytesRead;

	@Override
	public int read() throws IOException
	{
		int b = super.read();
		if (b >= 0)
			bytesRead++;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = super.read(b, off, len);
		if (n > 0)
			bytesRead += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException
	{
		long skipped = super.skip(n);
		bytesRead += skipped;
		return skipped;
	}

	/** Bytes read or skipped through this stream so far. */
	public long getBytesRead()
	{
		return bytesRead;
	}
}
