package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel on the shape dialog: the overlay gets back the drawing it had when the dialog opened.
 */
class DrawingRestoreListener implements ActionListener {
    final ModSelectedOverlayImgEditor editor;
    final Overlay overlay;
    final Overlay.Drawing previousState;

    DrawingRestoreListener(ModSelectedOverlayImgEditor editor, Overlay overlay, Overlay.Drawing previousState) {
        this.editor = editor;
        this.overlay = overlay;
        this.previousState = previousState;
    }

    public void actionPerformed(ActionEvent e) {
        editor.colorDialog = null;
        overlay.drawing = previousState;
        overlay.renderDrawing();
        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
    }
}
