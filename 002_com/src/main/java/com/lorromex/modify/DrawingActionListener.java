/*
 * Applies a chosen drawing to an overlay when its action fires, then redraws the overlay and
 * refreshes the editor's image. It also clears the editor's open dialog reference first.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawingActionListener implements ActionListener {
    final OverlayEditor editor;
    final Overlay overlay;
    final Overlay.Drawing drawing;
    
    DrawingActionListener(OverlayEditor editor, Overlay overlay, Overlay.Drawing drawing) {
        this.editor = editor;    
        this.overlay = overlay;
        this.drawing = drawing;
    }

    public void actionPerformed(ActionEvent e) {
        editor.dialog = null;
        overlay.drawing = drawing;
        overlay.renderDrawing();
        editor.imageContainer.updateImage();
        editor.imageContainer.repaint();
    }    
}
