/*
 * A frame source that yields a new TimedImage of the host's image with timestamp 0 on each
 * request; peekTimestamp reports -1 and close does nothing.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;

class PageFrameSource implements FrameSource2
{
    @Override
    public long peekTimestamp() {
        return -1L;
    }
    
    @Override
    public TimedValue nextFrame() {
        // The image is read through the factory's EditorHostContext at each call, not captured at
        // construction.
        return new TimedImage(factory.owner.owner.image, 0L);
    }
    
    @Override
    public void close() {
    }
    
    PageFrameSource(final PageSourceFactory owner) {
        super();
        this.factory = owner;
    }
    
    final PageSourceFactory factory;
}
