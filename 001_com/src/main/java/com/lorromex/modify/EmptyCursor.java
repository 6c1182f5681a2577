/*
 * Frame cursor with no frames: peek gives -1, next gives null, and close does nothing.
 * EmptySizedSource returns a new one for every position.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class EmptyCursor implements FrameSource2 {
    
    final EmptySizedSource owner;

    EmptyCursor(EmptySizedSource owner) {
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
