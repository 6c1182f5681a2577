package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK on the shape dialog: the drawing as edited stays on the overlay, the dialog is let go and the
 * image is shown again.
 */
class DrawingSaveListener implements ActionListener {
    final OverlayEditor editor;
    final Overlay overlay;

    DrawingSaveListener(OverlayEditor editor, Overlay overlay) {
        this.editor = editor;
        this.overlay = overlay;
    }

    public void actionPerformed(ActionEvent e) {
        editor.dialog = null;
        overlay.renderDrawing();
        editor.imageContainer.updateImage();
        editor.imageContainer.repaint();
    }
}
