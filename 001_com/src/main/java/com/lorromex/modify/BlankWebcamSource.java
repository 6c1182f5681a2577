/*
 * Stands in for a missing webcam track: any time gives a source of one image with a null value,
 * stamped with that time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedImage;
import com.lorromex.TimedValueSource;

class BlankWebcamSource implements TimedValueSource {
    final ModifiedMedia media;

    BlankWebcamSource(ModifiedMedia media) {
        this.media = media;
    }

    public FrameSource2 frameAt(long time) {
        return new SingleFrameSource(new TimedImage(null, time));
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
