/*
 * Frame source that is always exhausted: the next timestamp is -1, the next frame is null, and
 * close has nothing to release.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class EmptyFrameSource implements FrameSource2 {
    final DelaySource owner;

    EmptyFrameSource(DelaySource owner) {
        this.owner = owner;
    }

    @Override
    public long peekTimestamp() {
        return -1;
    }

    @Override
    public TimedValue nextFrame() {
        return null;
    }

    @Override
    public void close() {
    }
}
