package com.lorromex.common;

import java.io.ByteArrayOutputStream;

/** A byte array stream whose buffer can be read without copying (valid up to size()). */
class ExposedByteArrayStream extends ByteArrayOutputStream
{
	ExposedByteArrayStream(int size)
	{
		super(size);
	}

	byte[] getBuffer()
	{
		return buf;
	}
}
