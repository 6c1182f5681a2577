package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.CanvasSizeControl;

/**
 * Update size: the entered size becomes the canvas size, shown at once (the view and its size).
 */
class SizeUpdateListener implements ActivationListener {
    final Edit2ShotBody body;
    final CanvasSizeControl sizeControl;

    SizeUpdateListener(Edit2ShotBody body, CanvasSizeControl sizeControl) {
        this.body = body;
        this.sizeControl = sizeControl;
    }

    @Override
    public void onActivate(EditButton button) {
        body.setCanvasSize(sizeControl.getEnteredSize());
        body.refreshBody();
    }
}
