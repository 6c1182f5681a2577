/*
 * When the chooser's selection changes, pushes the new colour to both the width-slider panel and
 * the overlay, then redraws. The overlay's drawing is rendered before the off-screen image is
 * refreshed and repainted, so the repaint shows the new colour.
 */
package com.lorromex.modify;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorChangeListener implements ChangeListener {

    ColorChangeListener(OverlayEditor editor, JColorChooser chooser, WidthSliderPanel target, Overlay overlay) {
        this.owner = editor;
        this.chooser = chooser;
        this.target = target;
        this.overlay = overlay;
    }

    public void stateChanged(ChangeEvent e) {
        // Color(int) ignores the alpha bits, so the chosen colour is always applied fully opaque.
        Color chosen = new Color(this.chooser.getColor().getRGB());
        this.target.setColor(chosen);
        this.overlay.setColor(chosen);
        this.overlay.renderDrawing();
        this.owner.imageContainer.updateOffScreen();
        this.owner.imageContainer.repaint();
    }

    final JColorChooser chooser;
    final WidthSliderPanel target;
    final Overlay overlay;
    final OverlayEditor owner;
}
