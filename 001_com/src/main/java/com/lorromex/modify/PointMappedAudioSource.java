/*
 * Passes records from an inner source through with unchanged timing, but rewrites each record's
 * mouse coordinates through the editor's frame mapper, reached via the factory.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseState;
import com.lorromex.TimedValue;

import java.awt.Point;

class PointMappedAudioSource implements FrameSource2 {
    final FrameSource2 inner;
    final AudioSourceFactory owner;

    PointMappedAudioSource(final AudioSourceFactory factory, FrameSource2 delegateSource) {
        owner = factory;
        inner = delegateSource;
    }

    @Override
    public long peekTimestamp() {
        return inner.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        final TimedValue mark = inner.nextFrame();
        if (null == mark) {
            // A null means the inner stream is exhausted, so it is returned as is, without
            // mapping.
            return mark;
        }

        // The mapped point is written back into the same MouseState, and the narrowing cast to
        // short wraps any value outside -32768 to 32767.
        final Point point = (Point) owner.editor.frameMapper.convert(
                new Point(((MouseState) mark.getValue()).xCoord, ((MouseState) mark.getValue()).yCoord));

        // Update the mark's coordinates in place
        ((MouseState) mark.getValue()).xCoord = (short) point.x;
        ((MouseState) mark.getValue()).yCoord = (short) point.y;

        return mark;
    }

    @Override
    public void close() {
        inner.close();
    }
}
