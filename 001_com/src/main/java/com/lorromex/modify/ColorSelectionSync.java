/*
 * When the user switches between the Text and Background radio buttons, loads the color of the
 * newly chosen target into the chooser so that it is the color being edited.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ColorSelectionSync implements ActionListener
{
    final TextColorPanel panel;
    final JColorChooser chooser;

    ColorSelectionSync(final TextColorPanel panel, final JColorChooser chooser) {
        super();
        this.panel = panel;
        this.chooser = chooser;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Setting the chooser's color can fire the chooser change listener, which writes the same
        // RGB back to the now-selected target.
        if (this.panel.group.getSelection().equals(this.panel.textRadio.getModel())) {
            this.chooser.getSelectionModel().setSelectedColor(this.panel.textColor);
        }
        else {
            this.chooser.getSelectionModel().setSelectedColor(this.panel.backColor);
        }
    }
}
