/*
 * One-shot cursor over the frame stored in its SeekableSource. While a frame is held, it reports
 * the position it was opened at as the timestamp; it returns the frame once and then reports -1.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class SeekableSourceCursor implements FrameSource2 {

    final long position;
    final SeekableSource owner;

    SeekableSourceCursor(SeekableSource owner, long posMS) {
        this.owner = owner;
        this.position = posMS;
    }

    @Override
    public long peekTimestamp() {
        return owner.current != null ? position : -1;
    }

    @Override
    public TimedValue nextFrame() {
        TimedValue value = owner.current;
        // Clearing consumes the frame, so a second nextFrame returns null until the next seekTo.
        owner.current = null;
        return value;
    }

    @Override
    public void close() {
        // Closing drops any unread frame, which also empties every other cursor of the same owner.
        owner.current = null;
    }
}
