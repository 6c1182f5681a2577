/*
 * A frame source that yields a new CapturedMouse built from the host's pageData with timestamp 0
 * on each request; peekTimestamp reports -1 and close does nothing.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class MouseFrameSource implements FrameSource2
{
    @Override
    public long peekTimestamp() {
        return -1L;
    }
    
    @Override
    public TimedValue nextFrame() {
        // pageData is reached through the factory's EditorHostContext and its owner at call time,
        // so each frame reflects the current data.
        return new CapturedMouse(factory.owner.owner.pageData, 0L);
    }
    
    @Override
    public void close() {
    }
    
    MouseFrameSource(final MouseSourceFactory mouseSourceFactory) {
        super();
        this.factory = mouseSourceFactory;
    }
    
    final MouseSourceFactory factory;
}
