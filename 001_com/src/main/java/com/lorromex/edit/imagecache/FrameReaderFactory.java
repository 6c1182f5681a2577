/*
 * Builds, for each requested time, a frame reader over the delegate's video, with the selection
 * overlays drawn on each frame by a FrameRenderer. The reader it builds is kept in writer, where
 * the renderer installs its canvas.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.FrameSampler;
import com.lorromex.FrameSource2;
import com.lorromex.ImageOverlaySource;
import com.lorromex.TimedValueSource;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.modify.AudioEditSource;

class FrameReaderFactory implements TimedValueSource {
    ImageOverlaySource writer;

    final SelectionRenderer owner;

    FrameReaderFactory(SelectionRenderer selectionRenderer) {
        this.owner = selectionRenderer;
    }

    public FrameSource2 createRenderReader(long time) {
        boolean hasCurrentOverlay = this.owner.rendering;
        // The owner's rendering flag is consumed here: only the next reader built after it was set
        // gets a renderer that draws nothing.
        this.owner.rendering = false;
        AudioEditSource.clearDurationCache();
        DisplayOptions options = new DisplayOptions(this.owner.selections);
        FrameSampler frameReader = new FrameSampler(this.owner.delegate.getVideoProvider(), time, this.owner.getFrameRate(), this.owner.getDuration());
        // The cursor and webcam readers start at the sampler's first frame time rather than the
        // requested one, which keeps all three aligned.
        time = frameReader.peekTimestamp();
        FrameSource2 cursorReader = null;
        if (options.isEnabled(DisplayOptions.Option.useCursor)) {
            cursorReader = (FrameSource2) this.owner.delegate.getOverlayProvider().valueAt(time);
        }
        FrameSource2 webcamReader = null;
        if (this.owner.hasWebcamOverlay() && this.owner.delegate.isLooping() && options.isEnabled(DisplayOptions.Option.useWebcam)) {
            webcamReader = (FrameSource2) this.owner.delegate.getAudioProvider().valueAt(time);
        }
        this.writer = new ImageOverlaySource(frameReader, new FrameRenderer(this, hasCurrentOverlay, cursorReader, webcamReader, frameReader));
        return this.owner.previewMode ? this.writer : new ImageOverlaySource(this.writer, new PreviewRenderer(this));
    }

    @Override
    public Object valueAt(long time) {
        return this.createRenderReader(time);
    }
}
