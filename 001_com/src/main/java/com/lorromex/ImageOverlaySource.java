package com.lorromex;

import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads frames from a source and has a painter draw over each one. Pixels the painter saved
 * before drawing are put back before the next frame is read; where the painter wants a frame the
 * source does not have, the last frame is repeated at the painter's time.
 */
public class ImageOverlaySource implements FrameSource2 {
    private FrameSource2 source;
    private FrameRecorder painter;
    TimedValue lastFrame;
    private boolean sourceEnded;
    BufferedImage pendingImage;
    List pendingFills = new ArrayList();
    /** When set, frames are handed on with this image in place of the source image. */
    private BufferedImage overlay;

    public ImageOverlaySource(FrameSource2 source, FrameRecorder painter) {
        this.source = source;
        this.painter = painter;
        sourceEnded = this.source.peekTimestamp() == -1;
    }

    public void setOverlay(BufferedImage overlay) {
        this.overlay = overlay;
    }

    @Override
    public long peekTimestamp() {
        if (sourceEnded) return -1;

        long sourceNext = source.peekTimestamp();
        if (lastFrame == null) return sourceNext;

        long painterNext = painter.getNextTime();
        return painterNext == -1 ? sourceNext :
                sourceNext == -1 ? painterNext :
                        Math.min(sourceNext, painterNext);
    }

    @Override
    public TimedValue nextFrame() {
        flushPending();

        long painterNext = painter.getNextTime();
        long sourceNext = source.peekTimestamp();
        // repeat the last frame at the painter's time while the source is ahead of it or has ended
        if (lastFrame != null && painterNext != -1 && (sourceNext > painterNext || sourceNext == -1)) {
            lastFrame = lastFrame.withTime(painterNext);
        } else {
            lastFrame = source.nextFrame();
        }

        if (lastFrame == null) {
            sourceEnded = true;
            return null;
        }
        pendingImage = null;
        Supplier image = new BufferedImageSource(this);
        long time = lastFrame.getTime();
        painter.renderFrame(new BufferedImageAdapter(this, image), time, new FrameCapture(this, image));
        // the painter's next wanted time must lie after the frame just painted
        while (painter.getNextTime() != -1 && painter.getNextTime() <= time) {
            painter.advance();
        }

        return overlay != null ? lastFrame.withValue(overlay, time) : lastFrame;
    }

    @Override
    public void close() {
        if (pendingFills != null) for (Object o : pendingFills) ((PixelSlice) o).release();
        if (painter != null) painter.release();
        painter = null;
        lastFrame = null;
        if (pendingFills != null) pendingFills.clear();
        pendingFills = null;
        pendingImage = null;
        overlay = null;
        if (source != null) {
            source.close();
            source = null;
        }
    }

    /** Writes the saved pixels back, in reverse order, into the image the painter drew on. */
    private void flushPending() {
        if (pendingImage == null) return;

        Collections.reverse(pendingFills);
        int[] pixels = ((DataBufferInt) pendingImage.getRaster().getDataBuffer()).getData();

        for (Object o : pendingFills) {
            PixelSlice slice = (PixelSlice) o;
            slice.readInto(pixels);
            slice.release();
        }
        pendingFills.clear();
        pendingImage = null;
    }
}
