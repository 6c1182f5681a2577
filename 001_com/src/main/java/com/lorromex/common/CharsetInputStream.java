package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * A stream that finds out its text's charset from a byte order mark (UTF-8, UTF-16 big or
 * little endian), which it then skips; without one, the default charset given applies.
 */
public class CharsetInputStream extends PushbackInputStream
{
	private final String defaultCharset;
	private String charset;
	private IOException error;

	public CharsetInputStream(InputStream in, String defaultCharset)
	{
		super(in, 3);
		this.defaultCharset = defaultCharset;
	}

	/** The charset of the text; reads the first bytes of the stream to see. */
	public synchronized String getCharset()
	{
		if (charset == null)
		{
			charset = defaultCharset;
			try
			{
				byte[] head = new byte[3];
				int n = 0;
				while (n < 3)
				{
					int r = super.read(head, n, 3 - n);
					if (r == -1)
						break;
					n += r;
				}
				int skip = 0;
				if (n >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF)
				{
					charset = "UTF-8";
					skip = 3;
				}
				else if (n >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF)
				{
					charset = "UTF-16BE";
					skip = 2;
				}
				else if (n >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE)
				{
					charset = "UTF-16LE";
					skip = 2;
				}
				if (n > skip)
					unread(head, skip, n - skip);
			}
			catch (IOException e)
			{
				error = e;
			}
		}
		return charset;
	}

	@Override
	public int read() throws IOException
	{
		getCharset();
		if (error != null)
			throw error;
		return super.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		getCharset();
		if (error != null)
			throw error;
		return super.read(b, off, len);
	}
}
