/*
 * Reads mouse capture frames for the owner's source, starting from a given time. Each method hands
 * off to the MouseCapture opened in the constructor.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseCapture;

class RangeFrameReader implements FrameSource2 {
    MouseCapture reader;
    final long start;
    final TrackFrameSource owner;

    RangeFrameReader(TrackFrameSource owner, long start) {
        this.owner = owner;
        this.start = start;
        // The capture is opened here, with the dimension taken from the owner's track for that
        // source name; close must be called to release it.
        this.reader = new MouseCapture(
                owner.sourceName, start, owner.track.getDimension2(owner.sourceName));
    }

    public long getNextTime() {
        return reader.getNextTime();
    }

    public MediaFrame nextFrame() {
        return reader.nextFrame();
    }

    public void close() {
        this.reader.close();
    }
}
