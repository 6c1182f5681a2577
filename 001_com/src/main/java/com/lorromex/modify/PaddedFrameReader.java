/*
 * Wraps a frame source so that its first frame is stamped with the requested position. Before any
 * read, peekTimestamp reports that position, and later frames pass through unchanged.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class PaddedFrameReader implements FrameSource2
{
    final FrameSource2 frames;
    final long position;
    boolean first;
    final PaddedSourceFactory owner;

    PaddedFrameReader(final PaddedSourceFactory owner, final long position, final FrameSource2 frames) {
        super();
        this.owner = owner;
        this.position = position;
        this.frames = frames;
        this.first = true;
    }

    @Override
    public long peekTimestamp() {
        return (this.first ? this.position : this.frames.peekTimestamp());
    }

    @Override
    public TimedValue nextFrame() {
        final TimedValue frame = this.frames.nextFrame();
        if (this.first && frame != null) {
            // A null-valued frame at time 0 that is followed by another frame at 0 is skipped, so
            // the position stamp goes to the next frame instead.
            if (frame.getTime() == 0L && frame.getValue() == null && this.frames.peekTimestamp() == 0L) {
                return this.nextFrame();
            }
            this.first = false;
            return frame.withTime(this.position);
        }
        // This also returns null at end of stream, and first stays true if the source yields
        // nothing.
        return frame;
    }

    @Override
    public void close() {
        this.frames.close();
    }
}
