package com.lorromex.modify;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies each color picked in the shape dialog to its preview and to the overlay's drawing, and
 * shows the result at once.
 */
class OverlayColorChangeListener implements ChangeListener {
    final ModSelectedOverlayImgEditor editor;
    final JColorChooser chooser;
    final WidthSliderPanel panel;
    final Overlay overlay;

    OverlayColorChangeListener(ModSelectedOverlayImgEditor editor, JColorChooser chooser, WidthSliderPanel panel, Overlay overlay) {
        this.editor = editor;
        this.chooser = chooser;
        this.panel = panel;
        this.overlay = overlay;
    }

    public void stateChanged(ChangeEvent e) {
        panel.setColor(chooser.getColor());
        overlay.setColor(chooser.getColor());
        overlay.renderDrawing();
        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
    }
}
