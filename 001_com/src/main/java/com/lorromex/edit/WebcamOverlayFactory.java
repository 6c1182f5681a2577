package com.lorromex.edit;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.value.ShadowValue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Supplier giving the webcam overlay pair for a controller. If the controller already has one it
 * is returned unchanged. Otherwise it builds an ImageOverlay of the fallback size with a fuzzy
 * shadow, appends it to the overlays list, and returns it paired with a new layout selection
 * starting at a zero-length span.
 */
class WebcamOverlayFactory implements com.lorromex.common.Supplier
{
    final EditController callBack;
    final List overlays;
    final OverlayedSelection selection;
    WebcamOverlayFactory(final OverlayedSelection selection, EditController callBack, List overlays)
    {
        super();
        this.selection = selection;
        this.callBack = callBack;
        this.overlays = overlays;
    }

    public Pair createWebcamOverlay()
    {
        Dimension size = callBack.getVideoSize();
        Dimension fallback = AppConstants.fallbackSize;
        // Places the overlay 10 pixels in from the bottom-right corner of the video; for a
        // 1920x1080 video and a 320x240 fallback this gives (1590, 830).
        Point offset = new Point(size.width - fallback.width - 10, size.height - fallback.height - 10);
        Pair match = null;
        Pair existing = OverlayedSelection.findOverlayPair(callBack, Type.webcam);

        if (existing != null)
        {
            return existing;
        }
        Pair details = null;
        SpanHolder defaultStart = new SpanHolder(0, 0);
        // The zoom rectangle covers the whole fallback-size image, starting at the origin.
        Rectangle zoom = new Rectangle(0, 0, fallback.width, fallback.height);
        OverlayedSelection startSpans = OverlayedSelection.createLayoutSelection(defaultStart, callBack.getPlayback());
        ImageOverlay overlay = (ImageOverlay)startSpans.createOverlay(Type.webcam);
        overlay.setOriginalSize(fallback);
        overlay.setSize(fallback);
        overlay.setPosition(offset);
        overlay.setZoom(zoom, false);
        overlay.setShadow(ShadowValue.fuzzy);
        overlays.add(overlay);
        details = new Pair(startSpans, overlay);
        return details;
    }

    @Override
    public Object get()
    {
        return createWebcamOverlay();
    }
}
