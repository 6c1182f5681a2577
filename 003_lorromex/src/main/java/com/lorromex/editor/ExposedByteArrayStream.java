package com.lorromex.editor;

import java.io.ByteArrayOutputStream;

class ExposedByteArrayStream extends ByteArrayOutputStream
{

    // Returns the internal buffer itself instead of a copy.
    @Override
    public synchronized byte[] toByteArray()
    {
        // The array can be longer than size(). Bytes past size() are not written data, and later
        // writes may change or replace this array.
        return super.buf;
    }

    ExposedByteArrayStream(FeedbackSubmitter submitter, int size)
    {
        super(size);
        owner = submitter;
    }

    final FeedbackSubmitter owner;
}
