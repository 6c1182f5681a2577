package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.OverlayInstance;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayHost;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal overlay host that wraps a single image in a screen overlay.
 */
class OverlayBodyContext implements OverlayHost {

    /**
     * The overlay most recently built by findOverlayById. getValue compares against it by
     * identity.
     */
    HandleOverlay overlay;
    /**
     * Holds values written through getValueFor, keyed by EditValueType. They are only read for the
     * overlay built here.
     */
    Map values;
    final Dimension size;
    final OverlayStyle style;
    final BufferedImage image;
    final Edit2ShotBody body;

    OverlayBodyContext(Edit2ShotBody body, Dimension size, OverlayStyle style,
                       BufferedImage image) {
        this.body = body;
        this.size = size;
        this.style = style;
        this.image = image;
        this.values = new HashMap();
    }

    @Override
    public TimeSpan getSettings() {
        return null;
    }

    @Override
    public Dimension getDisplaySize() {
        return size;
    }

    @Override
    public List getPropertyValues(Overlay overlay, String key) {
        return null;
    }

    @Override
    public Timeline getTimeline() {
        return body.timeMapper;
    }

    /**
     * Always false, so no overlay can be edited through this host.
     */
    @Override
    public boolean isEditable(Overlay overlay) {
        return false;
    }

    @Override
    public ModSelections getSelections() {
        return body.selections;
    }

    @Override
    public OverlayTransitionInfo getTransitionInfo(Overlay overlay) {
        return null;
    }

    /**
     * Records the value for later getValue calls on this host's own overlay. It returns null
     * rather than a store.
     */
    @Override
    public ValueStore getValueFor(Overlay overlay, EditValueType vt, Serializable val) {
        values.put(vt, val);
        return null;
    }

    /**
     * For this host's overlay, a stored value wins over the type's default. Any other overlay
     * reads the style's values first, then its own default computed from the display width.
     */
    @Override
    public Object getValue(Overlay overlay, EditValueType vt) {
        Serializable retVal = (overlay == this.overlay)
                ? (Serializable) values.get(vt)
                : (Serializable) style.getValues().get(vt);

        if (retVal != null) {
            return retVal;
        }

        return overlay == this.overlay
                ? vt.getDefaultValue()
                : overlay.getDefaultValue(vt, size.width, 10, overlay);
    }

    @Override
    public Object getValueAt(Overlay overlay, EditValueType vt, long time) {
        return null;
    }

    /**
     * The id is ignored. Every call builds a fresh screen overlay and replaces the field, so
     * getValue recognises only the latest one.
     */
    @Override
    public Overlay findOverlayById(long id) {
        // Original size, size, a position at the origin and a zoom rectangle covering the full
        // size are set before the image is attached.
        overlay = (HandleOverlay) Overlay.fromInstance(new OverlayInstance(Overlay.Type.screen, 0L), this);
        overlay.setOriginalSize(size);
        overlay.setSize(size);
        overlay.setPosition(new Point(0, 0));
        overlay.setZoom(new Rectangle(new Point(0, 0), size), false);
        overlay.getModel().setImage(image);
        return overlay;
    }
}
