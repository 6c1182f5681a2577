package com.lorromex;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.ScaleResult;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ZoomRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A recording shown at another size: its frames are fitted into the size over the background
 * colour (optionally with a shadow around them), keeping their aspect, and its mouse positions are
 * moved to match. With noStretch a recording smaller than the size keeps its own size.
 */
public class ZoomedCaptureReader implements CaptureReader {
    final CaptureReader source;
    final Dimension size;
    final boolean noStretch;
    /** Where the whole recording goes in the output, and by how much it is scaled. */
    final ScaleResult fit;
    final ZoomInfo zoom;
    /** The whole of a source frame, as the area every frame is fitted from. */
    final Rectangle fullArea;

    public ZoomedCaptureReader(CaptureReader source, Dimension size, boolean noStretch, Color background, boolean showShadow) {
        this.source = source;
        this.size = size;
        this.noStretch = noStretch;
        Dimension full = source.getSize();
        fullArea = new Rectangle(0, 0, full.width, full.height);
        fit = new ScaleResult(ImageUtils.computeFitKeepEven(full, size, noStretch));
        zoom = new ZoomInfo(full, size, fit.bounds.x, fit.bounds.y);
        zoom.noStretch = noStretch;
        zoom.backgroundColor = background;
        zoom.showShadow = showShadow;
    }

    /** Frames of the source fitted into the output size. */
    FrameSource2 wrapBackground(FrameSource2 frames) {
        return new FilteredFrameSource(this, frames, new ZoomRenderer(zoom));
    }

    public TimedLookup getFrameReader() {
        return new FrameSourceFactory(this);
    }

    public TimedLookup getPreviewReader() {
        return source.getPreviewReader();
    }

    public TimedLookup getThumbnailReader() {
        return source.getThumbnailReader();
    }

    /** The mouse positions, moved into the output. */
    public TimedLookup getScaledReader() {
        final TimedLookup mouse = source.getScaledReader();
        return new TimedLookup() {
            public Object valueAt(long time) {
                return new TransformedSource(ZoomedCaptureReader.this, (FrameSource2) mouse.valueAt(time),
                        new ZoomedPositionAdapter(ZoomedCaptureReader.this, zoom));
            }
        };
    }

    public boolean isOpen() {
        return source.isOpen();
    }

    public boolean isSeekable() {
        return source.isSeekable();
    }

    public long getDurationMs() {
        return source.getDurationMs();
    }

    public Dimension getSize() {
        return size;
    }
}
