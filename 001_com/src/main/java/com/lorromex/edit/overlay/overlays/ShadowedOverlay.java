/*
 * Draws frames from a supplied FrameSource through a TransitionOverlayRenderer, with its position
 * fixed at the origin and its size fixed at the default size. Its hidden state and visibility
 * factor come from the parent, which must be an ImageOverlay. Opacity and pop factor are fixed at
 * 1, no shadow is reported, and the position and size setters do nothing.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.common.Supplier;
import com.lorromex.edit.overlay.dim.FrameSource;
import com.lorromex.edit.overlay.dim.TransitionOverlayRenderer;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.editors.TransitionEditor;
import com.lorromex.edit.value.ShadowValue;

import java.awt.Dimension;
import java.awt.Point;

public class ShadowedOverlay extends BaseOverlay {

    private Supplier shadow;

    public Supplier getShadowSupplier() {
	return this.shadow;
    }

    /**
     * The supplier can arrive before or after the painter exists. If the painter already exists
     * and has no frames, it takes them from the supplier here. Otherwise createHandler passes them
     * on when it builds the painter. Frames that are already set are never replaced.
     */
    public void setShadow(Supplier shadow) {
	this.shadow = shadow;
	// The cast holds because createHandler always builds a TransitionOverlayRenderer, and handler
	// is null until that has happened.
	TransitionOverlayRenderer tor = (TransitionOverlayRenderer) this.handler;
	if (tor != null && tor.getFrames() == null) {
	    tor.setFrames((FrameSource) this.shadow.get());
	}
    }

    @Override
    public Point getPosition() {
	return new Point(0, 0);
    }

    @Override
    public void setPosition(Point position) {
	return; // not applicable
    }

    @Override
    public Dimension getSize() {
	return getDefaultSize();
    }

    @Override
    public void setSize(Dimension size) {
	return; // not applicable
    }

    @Override
    public boolean isHidden() {
	// Delegates to the parent on each call, so this overlay shows and hides together with its
	// parent image.
	return ((ImageOverlay) getParent()).isHidden();
    }

    @Override
    public float getVisibilityFactor() {
	return ((ImageOverlay) getParent()).getVisibilityFactor();
    }

    @Override
    public float getOpacity() {
	return 1;
    }

    @Override
    public float getPopFactor() {
	return 1;
    }

    @Override
    public ShadowValue getShadow() {
	return ShadowValue.none;
    }

    @Override
    protected OverlayPainter createHandler() {
	TransitionOverlayRenderer tor = new TransitionOverlayRenderer(this, getPreferences());
	if (this.shadow != null) {
	    tor.setFrames((FrameSource) this.shadow.get());
	}
	return tor;
    }

    @Override
    protected OverlayInputHandler createRenderer() {
	return new TransitionEditor(this);
    }
}
