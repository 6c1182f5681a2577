/*
 * Keeps the preview panel in step with the color chooser by writing each change of the chooser's
 * selection to whichever color the panel's radio buttons target.
 */
package com.lorromex.modify;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorChooserChangeListener implements ChangeListener {
    final TextColorPanel panel;
    final JColorChooser chooser;
    final ColorDialogOpener parent;

    ColorChooserChangeListener(ColorDialogOpener parent, final TextColorPanel panel, final JColorChooser chooser) {
        this.parent = parent;
        this.panel = panel;
        this.chooser = chooser;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        // Rebuilding the Color with the one-argument constructor from getRGB drops alpha, so the
        // panel receives an opaque color.
        this.panel.setColor(new Color(this.chooser.getColor().getRGB()));
    }
}
