/*
 * Fixed viewport for overlays: scale 1.0 and both scale coordinates 0, whatever the body's state;
 * the body reference is held but never read.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.overlay.OverlayViewport;

class OverlayDefaults implements OverlayViewport {
    final Edit2Body body;

    OverlayDefaults(Edit2Body body) {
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
