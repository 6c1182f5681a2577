/*
 * Frame source that reports no next time (-1) and returns a new mouse frame at time 0 from data
 * reached through its factory; close does nothing.
 */
package com.lorromex.doc;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;

class PlaceholderFrame implements FrameSource2 {
    final FrameSourceFactory owner;

    PlaceholderFrame(FrameSourceFactory provider) {
        owner = provider;
    }

    @Override
    public long getNextTime() {
        return -1L;
    }

    @Override
    public MediaFrame nextFrame() {
        return new MouseFrame(owner.owner.owner.frameData, 0L);
    }

    @Override
    public void close() {
    }
}
