package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK on the shape dialog: the drawing as edited stays on the overlay and the dialog is let go.
 */
class DrawingSnapshotListener implements ActionListener {
    final ModSelectedOverlayImgEditor editor;
    final Overlay overlay;

    DrawingSnapshotListener(ModSelectedOverlayImgEditor editor, Overlay overlay) {
        this.editor = editor;
        this.overlay = overlay;
    }

    public void actionPerformed(ActionEvent e) {
        editor.colorDialog = null;
        overlay.renderDrawing();
        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
    }
}
