/*
 * Wraps a source of image frames and turns each frame into a ZoomSource. The image's own size and
 * the context's target size produce a ZoomInfo. That ZoomInfo is filled with the context's
 * background color and shadow flag and drives an ImageZoomTransform. Timestamps pass through
 * unchanged, and null marks the end of the stream.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class ZoomFrameReader implements FrameSource2
{
    final FrameSource2 frames;
    final ZoomFrameSourceFactory owner;

    ZoomFrameReader(final ZoomFrameSourceFactory owner, final FrameSource2 frames) {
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
        // Frame values must be BufferedImages, or the cast fails.
        final BufferedImage img = (BufferedImage)nextFrame.getValue();
        final Dimension origSize = new Dimension(img.getWidth(), img.getHeight());
        // A fresh ZoomInfo is built for each frame, so images of different sizes each get their
        // own zoom, and context changes apply from the next frame.
        final ZoomInfo info = ZoomInfo.create(origSize, this.owner.context.zoomInfo.newSize);
        info.origSize = origSize;
        info.backgroundColor = this.owner.context.zoomInfo.backgroundColor;
        info.showShadow = this.owner.context.zoomInfo.showShadow;
        final ImageZoomTransform imgTransform = new ImageZoomTransform(info);
        // The rectangle covers the full size computed by ZoomInfo, and the frame keeps its
        // original time.
        final ZoomSource nextZoomFrame = new ZoomSource(imgTransform, nextFrame, new Rectangle(info.fullSize), info, nextFrame.getTime(), false, 0L);
        return nextZoomFrame;
    }

    @Override
    public void close() {
        this.frames.close();
    }

}
