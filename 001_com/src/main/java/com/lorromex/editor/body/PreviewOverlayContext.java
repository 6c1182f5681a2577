/*
 * Overlay host for a preview built from one image. findOverlayById creates a screen overlay sized
 * to the display and backed by the image, and keeps it as the preview overlay. getValueFor records
 * values in a local map; getValue reads them back, falling back to the style's values and then to
 * defaults. The timeline and selections come from the body; most other queries return null or
 * false.
 */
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
import com.lorromex.edit.value.type.OutlineValueType;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PreviewOverlayContext implements OverlayHost {
    /**
     * Set only by findOverlayById; getValue compares against it by identity to decide which lookup
     * applies.
     */
    HandleOverlay overlay;
    Map values;
    final Dimension size;
    final OverlayStyle style;
    final BufferedImage image;
    final Edit2Body body;

    PreviewOverlayContext(Edit2Body body, Dimension size, OverlayStyle style, BufferedImage image) {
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
        return this.size;
    }

    @Override
    public List getPropertyValues(Overlay overlay, String overlayId) {
        return null;
    }

    @Override
    public Timeline getTimeline() {
        return this.body.overlayTimeline;
    }

    @Override
    public boolean isEditable(Overlay overlay) {
        return false;
    }

    @Override
    public ModSelections getSelections() {
        return this.body.modSelections;
    }

    @Override
    public OverlayTransitionInfo getTransitionInfo(Overlay overlay) {
        return null;
    }

    @Override
    public ValueStore getValueFor(Overlay overlay, EditValueType valueType, Serializable value) {
        // Records the value by type and returns null instead of a store; a second value for the
        // same type replaces the first.
        this.values.put(valueType, value);
        return null;
    }

    @Override
    public Object getValue(Overlay overlay, EditValueType valueType) {
        Object value;
        // The preview overlay reads only the local map. Other overlays read the local map only for
        // outline thickness, and otherwise read the style. Example: after thickness 3 is recorded,
        // any overlay asking for thickness gets 3.
        if (overlay == this.overlay) {
            value = (Serializable) this.values.get(valueType);
        } else if (valueType == OutlineValueType.thickness && this.values.containsKey(OutlineValueType.thickness)) {
            value = (Serializable) this.values.get(valueType);
        } else {
            value = (Serializable) this.style.getValues().get(valueType);
        }
        if (value != null) {
            return value;
        }
        // If nothing was found, the preview overlay takes the type's own default, and others ask
        // the overlay, passing the display width and 10.
        if (overlay == this.overlay) {
            return valueType.getDefaultValue();
        }
        return overlay.getDefaultValue(valueType, this.size.width, 10, overlay);
    }

    @Override
    public Object getValueAt(Overlay overlay, EditValueType editValueType, long time) {
        return null;
    }

    @Override
    public Overlay findOverlayById(long id) {
        // Ignores the id: each call builds a new overlay at 0,0 and replaces the stored one, while
        // the recorded values are kept.
        this.overlay = (HandleOverlay) Overlay.fromInstance(new OverlayInstance(Overlay.Type.screen, 0L), this);
        this.overlay.setSize(this.size);
        this.overlay.setOriginalSize(this.size);
        this.overlay.setPosition(new Point(0, 0));
        this.overlay.setImageSource(() -> this.image);
        return this.overlay;
    }
}
