package com.lorromex.editor;

import java.io.ByteArrayOutputStream;

class ExposedOutputStream extends ByteArrayOutputStream
{
	final FeedbackSender owner;

	ExposedOutputStream(FeedbackSender owner, int size)
	{
		super(size);
		this.owner = owner;
	}

	// Returns the internal buffer itself instead of a copy.
	@Override
	public synchronized byte[] toByteArray()
	{
		// Callers must read only the first size() bytes. Bytes past that point may be left over.
		return buf;
	}
}
