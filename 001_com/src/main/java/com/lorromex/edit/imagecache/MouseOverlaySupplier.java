package com.lorromex.edit.imagecache;

import com.lorromex.TimedValueSource;
import com.lorromex.common.Supplier;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.dim.FrameSource;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.util.List;

/**
 * Shadow supplier for transition overlays. Each get() returns a new ImageGetter built from this
 * supplier.
 */
class MouseOverlaySupplier implements Supplier {
    /**
     * Holds the selection and background from the frame on which the renderer created this
     * supplier.
     */
    final OverlayedSelection selection;
    final BackgroundOverlay overlay;

    final FrameRenderer owner;

    /**
     * The renderer whose delegate supplies the screen frames and whose timeline is the clock, and
     * the selection's screen and webcam layers (null when it has none).
     */
    final SelectionRenderer renderer;
    final ImageOverlay screenLayer;
    final ImageOverlay webcamLayer;
    /**
     * Webcam frames come from the delegate's audio provider while it loops, as in
     * FrameReaderFactory. Null otherwise.
     */
    final TimedValueSource webcamSource;

    MouseOverlaySupplier(FrameRenderer frameRenderer, OverlayedSelection selection, BackgroundOverlay overlay) {
        this.owner = frameRenderer;
        this.selection = selection;
        this.overlay = overlay;
        this.renderer = frameRenderer.owner.owner;
        // A transition's own selection holds only it: the layers it passes over are the recording's.
        this.screenLayer = findLayer(renderer.overlaySelections, Overlay.Type.screen);
        this.webcamLayer = findLayer(renderer.overlaySelections, Overlay.Type.webcam);
        this.webcamSource = renderer.delegate.isLooping() ? renderer.delegate.getAudioProvider() : null;
    }

    private static ImageOverlay findLayer(List selections, Overlay.Type type) {
        for (OverlayedSelection selection : (List<OverlayedSelection>) selections) {
            for (Overlay layer : selection.getActiveOverlays()) {
                if (layer.getType() == type) {
                    return (ImageOverlay) layer;
                }
            }
        }
        return null;
    }

    public FrameSource getMouseOverlayRenderer() {
        return new ImageGetter(this);
    }

    @Override
    public Object get() {
        return this.getMouseOverlayRenderer();
    }
}
