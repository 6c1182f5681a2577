/*
 * Works like the image zoom reader but for mouse-state frames, turning each frame into a
 * ZoomSource driven by a PointZoomTransform. The ZoomInfo is built from the frame's recorded size,
 * or from the owner's size when the frame has none. It also takes the context's target size,
 * background color and shadow flag. Timestamps pass through unchanged, and null ends the stream.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseState;
import com.lorromex.TimedValue;

import java.awt.Dimension;
import java.awt.Rectangle;

class ZoomedMouseFrameReader implements FrameSource2
{
    final FrameSource2 frames;
    final ScaledFrameSourceFactory owner;

    ZoomedMouseFrameReader(final ScaledFrameSourceFactory owner, final FrameSource2 frames) {
        super();
        this.owner = owner;
        this.frames = frames;
    }

    @Override
    public long peekTimestamp() {
        return this.frames.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        final TimedValue nextFrame = this.frames.nextFrame();
        if (nextFrame == null) {
            return nextFrame;
        }
        // Frame values must be MouseState objects. A state whose size is null falls back to the
        // size configured on the factory.
        final Dimension origSize = ((MouseState)nextFrame.getValue()).size != null ? ((MouseState)nextFrame.getValue()).size : this.owner.size;
        // The ZoomInfo is rebuilt for each frame, so changes to the context's zoom settings show
        // up on the next frame.
        final ZoomInfo info = ZoomInfo.create(origSize, this.owner.context.zoomInfo.newSize);
        info.origSize = origSize;
        info.backgroundColor = this.owner.context.zoomInfo.backgroundColor;
        info.showShadow = this.owner.context.zoomInfo.showShadow;
        final PointZoomTransform imgTransform = new PointZoomTransform(info);
        final ZoomSource nextZoomFrame = new ZoomSource(imgTransform, nextFrame, new Rectangle(info.fullSize), info, nextFrame.getTime(), false, 0L);
        return nextZoomFrame;
    }

    @Override
    public void close() {
        this.frames.close();
    }
}
