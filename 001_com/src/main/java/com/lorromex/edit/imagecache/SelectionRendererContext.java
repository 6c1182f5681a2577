/*
 * Edit context view of a SelectionRenderer in which each getter reads the owner at call time. Size
 * and duration are computed live, and the timeline, style service, style cache and selections are
 * the owner's current fields.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.edit.EditContext;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.util.Map;

class SelectionRendererContext implements EditContext {
    final SelectionRenderer owner;

    SelectionRendererContext(SelectionRenderer selectionRenderer) {
        this.owner = selectionRenderer;
    }

    @Override
    public Dimension getSize() {
        // Size falls back to the delegate's default when the owner has no readable first overlay.
        return this.owner.getSize();
    }

    @Override
    public long getDuration() {
        return this.owner.getDuration();
    }

    @Override
    public Timeline getTimeline() {
        return this.owner.overlayHost;
    }

    @Override
    public OverlayStyleService getStyleService() {
        return this.owner.styleService;
    }

    @Override
    public Map getStyleCache() {
        return this.owner.styleCache;
    }

    @Override
    public ModSelections getSelections() {
        return this.owner.selections;
    }
}
