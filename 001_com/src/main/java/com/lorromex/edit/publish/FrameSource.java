/*
 * Feeds the publish encoder the frames of the task's time span. The first getRange call builds the
 * reader, and each call reads one frame and stores it as the task's currentFrame. While
 * YuvFrameRenderer is active, one reused FrameData carries only the time. Otherwise each frame
 * gets a new FrameData holding the image and the converter's diff of it. close ends both the
 * reader and the renderer.
 */
package com.lorromex.edit.publish;

import com.lorromex.FrameData;
import com.lorromex.FrameHandle;
import com.lorromex.YuvFrameRenderer;
import com.lorromex.ImageDiffer;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

class FrameSource implements FrameHandle {
    com.lorromex.FrameSource2 frameReader;
    final TimedValueSource frameCallback;
    ImageDiffer converter;
    FrameData frame;
    final PublishTask2 publish;

    FrameSource(PublishTask2 value, TimedValueSource source) {
        this.publish = value;
        this.frameCallback = source;
        this.frameReader = null;
        this.converter = new ImageDiffer(value.recordSize);
        // The reused holder for the YUV path; its image fields stay null.
        this.frame = new FrameData(0L, null, null);
    }

    @Override // com.lorromex.FrameHandle
    public FrameData getRange() {
        if (this.frameReader == null) {
            // Built lazily, on the first frame request. With span start 5000 and duration 2000,
            // the reader is limited at 7000 and offset by -5000.
            this.frameReader = new OffsetFrameSource(new LimitedFrameSource((com.lorromex.FrameSource2) this.frameCallback.valueAt(this.publish.span.getStart()), this.publish.span.getStart() + this.publish.span.getDuration()), -this.publish.span.getStart());
        }
        this.publish.currentFrame = this.frameReader.nextFrame();
        // Null means the span is used up, and the caller gets null too.
        if (this.publish.currentFrame == null) {
            return null;
        }
        // While YuvFrameRenderer is active, one FrameData with no image is reused, and only its time
        // changes.
        if (YuvFrameRenderer.isActive()) {
            this.frame.time = this.publish.currentFrame.getTime();
            return this.frame;
        }
        // The frame's image is cast to BufferedImage, so every frame on this path must hold one.
        return new FrameData(this.publish.currentFrame.getTime(), this.converter.diff((BufferedImage)this.publish.currentFrame.getImage()), (BufferedImage)this.publish.currentFrame.getImage());
    }

    @Override // com.lorromex.FrameHandle
    public Dimension getSize() {
        return this.publish.recordSize;
    }

    @Override // com.lorromex.FrameHandle
    public void close() {
        if (this.frameReader != null) {
            this.frameReader.close();
        }
        // YuvFrameRenderer.end runs even when no frame was read.
        YuvFrameRenderer.end();
    }
}
