/*
 * Frame cursor that forwards peek, next and close unchanged to the frame source it wraps, and
 * keeps a reference to the CursorFactory that opened it.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class DelegatingCursor implements FrameSource2 {

    final CursorFactory factory;
    final FrameSource2 delegate;
    DelegatingCursor(CursorFactory factory, FrameSource2 delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }

    @Override
    public long peekTimestamp() {
        return delegate.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        return delegate.nextFrame();
    }

    @Override
    public void close() {
        // Closing this cursor closes the wrapped source, so the wrapped source must not be shared
        // with another reader.
        delegate.close();
    }
}
