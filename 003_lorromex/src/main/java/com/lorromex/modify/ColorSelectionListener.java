package com.lorromex.modify;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gives each color picked in the chooser to the text and background panel, which applies it to
 * whichever of the two is selected.
 */
class ColorSelectionListener implements ChangeListener {
    final ColorChooserAction owner;
    final TextColorPanel picker;
    final JColorChooser chooser;

    ColorSelectionListener(ColorChooserAction owner, TextColorPanel picker, JColorChooser chooser) {
        this.owner = owner;
        this.picker = picker;
        this.chooser = chooser;
    }

    public void stateChanged(ChangeEvent e) {
        picker.setColor(chooser.getColor());
    }
}
