package com.lorromex.editor.body;

import com.lorromex.edit.overlay.OverlayViewport;

/**
 * Fixed viewport values: scale 1.0, and 0 for both getScaleX and getScaleY, whatever the body's
 * state.
 */
class OverlayViewportHolder implements OverlayViewport {

    final Edit2ShotBody body;

    OverlayViewportHolder(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public float getScale() {
        return 1.0f;
    }

    @Override
    public int getScaleX() {
        return 0;
    }

    @Override
    public int getScaleY() {
        return 0;
    }
}
