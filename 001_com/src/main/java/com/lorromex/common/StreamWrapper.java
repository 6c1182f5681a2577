package com.lorromex.common;

import java.io.FilterInputStream;
import java.io.InputStream;

/** An input stream that passes everything on to the stream it wraps. */
public class StreamWrapper extends FilterInputStream
{
	public StreamWrapper(InputStream in)
	{
		super(in);
	}
}
