/*
 * Passes every CaptureReader call on to a delegate, which setDelegate can replace at any time.
 * Holders keep one reference while the reader behind it changes. Each method reads the delegate
 * anew on every call, and nothing is cached here, so a swap takes effect on the very next call.
 */
package com.lorromex;

import java.awt.Dimension;

public class ForwardingFrameSource
    implements CaptureReader
{

    CaptureReader delegate;

    public ForwardingFrameSource(CaptureReader reader)
    {
        delegate = reader;
    }

    public void setDelegate(CaptureReader reader)
    {
        delegate = reader;
    }

    public TimedLookup getFrameReader()
    {
        return delegate.getFrameReader();
    }

    public TimedLookup getPreviewReader()
    {
        return delegate.getPreviewReader();
    }

    public TimedLookup getThumbnailReader()
    {
        return delegate.getThumbnailReader();
    }

    public TimedLookup getScaledReader()
    {
        return delegate.getScaledReader();
    }

    public boolean isOpen()
    {
        return delegate.isOpen();
    }

    public boolean isSeekable()
    {
        return delegate.isSeekable();
    }

    public long getDurationMs()
    {
        return delegate.getDurationMs();
    }

    public Dimension getSize()
    {
        return delegate.getSize();
    }
}
