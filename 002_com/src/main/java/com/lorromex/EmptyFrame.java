/*
 * Media frame holding only a timestamp: its image is always null, and every copy is another empty
 * frame at the new time, even one handed an image.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class EmptyFrame implements MediaFrame {
    long positionMs;
    public EmptyFrame(long positionMs) {
          this.positionMs = positionMs;
    }

    public long getTime() {
        return positionMs;
    }

    public BufferedImage getImage() {
        return null;
    }

    public MediaFrame createFrameAt(BufferedImage o, long newTime) {
        return new EmptyFrame(newTime);
    }

    public MediaFrame withTime(long newTime) {
        return createFrameAt(null, newTime);
    }

    @Override
    public String toString() {
        return "Empty Frame positionMS: " + positionMs;
    }

    public MediaFrame withImage(final Object o, final long newTime) {
        // A non-null argument that is not a BufferedImage fails the cast here.
        return createFrameAt((BufferedImage) o, newTime);
    }
}
