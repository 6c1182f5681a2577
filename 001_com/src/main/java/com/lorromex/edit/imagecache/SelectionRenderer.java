/*
 * Wraps a base export config so that its video comes out with the edited selections' overlays
 * drawn over it, and its cursor-provider audio is amplified by volume overlays. The constructor
 * ties a Timeline to the app frame rate. When no overlay selections are passed, it builds them
 * from the selections through its own context. Frame, cursor, overlay and size queries go through
 * the factories and the first overlay, and they all read this object's fields when used.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.DelegatingExportConfig;
import com.lorromex.ExportConfig;
import com.lorromex.FrameSampler;
import com.lorromex.Native;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.edit.BooleanStateSource;
import com.lorromex.edit.EditContext;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.modify.EditableAudioSource;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Export configuration that renders the edited selections together with their overlays.
 */
public class SelectionRenderer extends DelegatingExportConfig implements BooleanStateSource {
    private EditContext context;

    /**
     * Scratch target shared by the FrameRenderers for resizing lazy screen images.
     */
    BufferedImage scratchImage;
    List overlaySelections;
    ModSelections selections;
    ModSelections.Selection selection;
    EditableAudioSource sizeProvider;
    Timeline overlayHost;
    OverlayStyleService styleService;
    boolean cropEnabled;
    /**
     * Consumed by the next FrameReaderFactory reader, which then draws nothing.
     */
    boolean rendering;
    /**
     * In preview mode, readers return frames without the PreviewRenderer layer.
     */
    boolean previewMode;
    /**
     * Handed out through the context as the style cache.
     */
    Map styleCache = new HashMap<>();
    Image overlayImage = null;
    /**
     * Created with the renderer and released once by release.
     */
    Native.Resizer resizer = Native.createResizer();

    public SelectionRenderer(ExportConfig baseConfig,
            ModSelections selections,
            List overlaySelections,
            ModSelections.Selection currentSelection,
            EditableAudioSource sizeProvider,
            Timeline overlayHost,
            OverlayStyleService styleService) {
        super(baseConfig);
        // The context must exist before createFromSelections below, which receives it.
        this.context = new SelectionRendererContext(this);
        this.styleService = styleService;
        this.overlaySelections = overlaySelections;
        this.selections = selections;
        this.selection = currentSelection;
        this.sizeProvider = sizeProvider;
        this.overlayHost = overlayHost;
        this.overlayHost.setFrameRate(getFrameRate());
        if (this.overlaySelections == null) {
            this.overlaySelections = OverlayedSelection.createFromSelections(this, selections, this.context);
        }
    }

    public EditContext getContext() {
        return this.context;
    }

    @Override
    public long getDuration() {
        return this.overlayHost.alignToFrame(this.delegate.getDuration(), false);
    }

    @Override
    public Dimension getSize() {
        try {
            // Falls back to the delegate's size when the first overlay cannot be read, for example
            // when there are no overlay selections.
            return getFirstOverlay().getSize();
        } catch (Exception e2) {
            return getDefaultSize();
        }
    }

    public List getSelections() {
        return this.overlaySelections;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setOverlayImage(Image overlayImage) {
        this.overlayImage = overlayImage;
    }

    public Image getOverlayImage() {
        return this.overlayImage;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    @Override
    public boolean isActive() {
        // isActive reflects the delegate's looping, while this config itself always reports not
        // looping and no audio provider.
        return this.delegate.isLooping();
    }

    public Dimension getDefaultSize() {
        return this.delegate.getSize();
    }

    public long frameAt(long sourceTime) {
        // A throwaway sampler aligns the time to a frame of the rendered timeline and is closed
        // straight away.
        FrameSampler frameReader = new FrameSampler(this.delegate.getVideoProvider(), sourceTime, getFrameRate(), getDuration());
        sourceTime = frameReader.alignedSourceTime();
        frameReader.close();
        return sourceTime;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public TimedValueSource getAudioProvider() {
        return null;
    }

    // always the base frame rate
    @Override
    public int getFrameRate() {
        return AppConstants.frameRate;
    }

    @Override
    public TimedValueSource getOverlayProvider() {
        return new CursorSourceFactory(this);
    }

    @Override
    public TimedValueSource getCursorProvider() {
        // Returns null when the base config has no cursor provider; otherwise each source it
        // yields is an amplifying wrapper.
        TimedValueSource parent = super.getCursorProvider();
        if (parent == null) {
            return null;
        }
        return new TimeOffsetReaderFactory(this, parent);
    }

    final boolean hasWebcamOverlay() {
        // True when any active overlay of any overlay selection is a webcam layer.
        for (OverlayedSelection selection : (List<OverlayedSelection>) this.overlaySelections) {
            for (Overlay layer : selection.getActiveOverlays()) {
                if (layer.getType() == Overlay.Type.webcam) {
                    return true;
                }
            }
        }
        return false;
    }

    // frames of the delegate with the selection overlays drawn over them
    @Override
    public TimedValueSource getVideoProvider() {
        return new FrameReaderFactory(this);
    }

    public void release() {
        // The resizer is released and nulled, so a second call skips it; overlay caches are
        // released on every call.
        if (this.resizer != null) {
            this.resizer.release();
            this.resizer = null;
        }
        if (this.overlaySelections == null) {
            return;
        }
        for (OverlayedSelection selectionOverlay : (List<OverlayedSelection>) this.overlaySelections) {
            for (Overlay overlay : selectionOverlay.getActiveOverlays()) {
                overlay.releaseCaches();
            }
        }
    }

    final BackgroundOverlay getFirstOverlay() {
        // Needs at least one overlay selection whose first active overlay is a BackgroundOverlay,
        // or this throws.
        return (BackgroundOverlay) ((OverlayedSelection) this.overlaySelections.get(0)).getActiveOverlays().iterator().next();
    }
}
