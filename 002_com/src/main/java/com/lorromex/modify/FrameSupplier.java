/*
 * A one-shot frame source over the owner's pendingFrame slot. getNextTime reports the fixed time
 * while a frame is pending and -1 otherwise. nextFrame hands the frame out and clears the slot, so
 * a second call returns null.
 */
package com.lorromex.modify;

import com.lorromex.ReaderFactory;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;

class FrameSupplier
implements FrameSource2 {
    final long time;
    final ClipReaderFactory factory;

    FrameSupplier(ClipReaderFactory factory, long time) {
        this.factory = factory;
        this.time = time;
    }

    public long getNextTime() {
        if (this.factory.owner.pendingFrame != null) {
            return this.time;
        }
        return -1L;
    }

    public MediaFrame nextFrame() {
        MediaFrame result = this.factory.owner.pendingFrame;
        this.factory.owner.pendingFrame = null;
        return result;
    }

    public void close() {
    }
}
