/*
 * Adds a fixed frame size to any frame source. Every other call goes to the wrapped source
 * unchanged.
 */
package com.lorromex;

import java.awt.Dimension;

final class SizedWrapperReader implements SizedFrameReader {
    final Dimension size;
    final FrameSource2 inner;

    
    SizedWrapperReader( Dimension size, FrameSource2 inner ) {
        this.size = size;
        this.inner = inner;
    }

    
    @Override
    public Dimension getSize() {
        // The size is whatever the creator passed in; it is not checked against the frames the
        // source returns.
        return size;
    }

    
    @Override
    public long peekTimestamp() {
        return inner.peekTimestamp();
    }

    
    @Override
    public TimedValue nextFrame() {
        return inner.nextFrame();
    }

    
    @Override
    public void close() {
        inner.close();
    }
}
