package com.lorromex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Writes frames of a source into a timed sink and applies pending overlays before the next frame. */
public class BufferedFrameSource implements FrameSource2 {
    private FrameSource2 source;
    private TimedSink frameBuffer;
    MediaFrame currentFrame;
    private boolean sourceEnded;
    BufferedImage pendingImage;
    List pendingOverlays = new ArrayList();

    /**
     * @param source             source
     * @param frameBuffer          image buffer
     */
    public BufferedFrameSource(FrameSource2 source, TimedSink frameBuffer) {
        this.frameBuffer = frameBuffer;
        this.source = source;
        sourceEnded = this.source.getNextTime() == -1;
    }

    public MediaFrame nextFrame() {
        flushPending();
                                                                        // use the buffered time while the source is ahead of the buffer or has ended
        if(currentFrame != null && frameBuffer.getPosition() != -1 &&
           ( source.getNextTime() > frameBuffer.getPosition() || source.getNextTime() == -1 )) {
            currentFrame = currentFrame.withTime(frameBuffer.getPosition());                  // use buffered time
        }
        else {
            currentFrame = source.nextFrame();                                  // get from source
        }

        if (currentFrame == null) {
            sourceEnded = true;
            return null;
        }
        pendingImage = null;
        ImageSupplier imageSupplier = new ImageSupplier(this);
        frameBuffer.write(imageSupplier, currentFrame.getTime(), new PixelDataSource(this));

        return currentFrame;
    }

    public long getNextTime() {
        if (sourceEnded) return -1 ;

        long sourceNextFrameTime = source.getNextTime();

        if (currentFrame == null) return sourceNextFrameTime;

                                                                        // there is a current buffer position - select the min position of the source and the buffer
        long bufferPosition = frameBuffer.getPosition();

        return bufferPosition == -1 ? sourceNextFrameTime :
                  sourceNextFrameTime == -1 ?  bufferPosition :
                        Math.min(sourceNextFrameTime, bufferPosition);
    }

    public void close() {
        if(pendingOverlays != null) for(Object o : pendingOverlays) ((Overlay) o).release();
        if(frameBuffer != null)     frameBuffer.close();
        frameBuffer = null;
        currentFrame = null;
        if(pendingOverlays != null)                                 pendingOverlays.clear();
        pendingOverlays = null;
        pendingImage = null;
        if(source != null)          {   source.close();   source = null;   }
    }

    /** Applies pending overlays, in reverse order, to the pixels of the pending image. */
    private void flushPending() {
        if(pendingImage == null) return;

        Collections.reverse(pendingOverlays);
        int[] pixels = ((DataBufferInt) pendingImage.getRaster().getDataBuffer()).getData();

        for(Object o : pendingOverlays) {
            Overlay overlay = (Overlay) o;
            overlay.applyTo(pixels);
            overlay.release();
        }
        pendingOverlays.clear();
        pendingImage = null;
    }
}
