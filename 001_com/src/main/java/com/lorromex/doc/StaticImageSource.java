/*
 * A FrameSource2 over one image: every nextFrame call returns the same TimedImage, peekTimestamp
 * always reports -1, and close has nothing to release. PageRenderer uses it to feed a finished
 * page image into the overlay wrapper.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;

class StaticImageSource implements FrameSource2 {
    final TimedImage image;
    final PageRenderer renderer;

    StaticImageSource(PageRenderer renderer, TimedImage image) {
        this.renderer = renderer;
        this.image = image;
    }

    @Override
    public long peekTimestamp() {
        return -1;
    }

    @Override
    public TimedValue nextFrame() {
        return this.image;
    }

    @Override
    public void close() {
    }
}
