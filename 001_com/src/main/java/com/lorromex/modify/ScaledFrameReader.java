/*
 * Reads mouse records for the owner's basename from the start time given at construction.
 * Timestamps, reads and close all go to a single MouseFileReader opened in the constructor, and
 * the start time is also kept in timeMS.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseFileReader;
import com.lorromex.TimedValue;

class ScaledFrameReader implements FrameSource2 {
    MouseFileReader reader;
    final long timeMS;
    final ScaledSegmentSource owner;

    ScaledFrameReader(ScaledSegmentSource parent, final long startTimeMS) {
        owner = parent;
        timeMS = startTimeMS;
        reader = new MouseFileReader(owner.owner.imageReader.getTmpDir(), owner.basename, startTimeMS);
    }

    @Override
    public long peekTimestamp() {
        long next = reader.peekTimestamp();
        return next;
    }

    @Override
    public TimedValue nextFrame() {
        return reader.readMouse();
    }

    @Override
    public void close() {
        reader.close();
    }
}
