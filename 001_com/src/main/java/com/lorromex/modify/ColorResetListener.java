/*
 * Restores the preview panel's text and background colors to the values captured when the dialog
 * opened. It changes only the panel, and the editor options change only if OK is pressed
 * afterward.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorResetListener implements ActionListener {
    final TextColorPanel panel;
    final Color textColor;
    final Color backColor;
    final ColorDialogOpener parent;

    ColorResetListener(ColorDialogOpener parent, final TextColorPanel panel, final Color textColor, final Color backColor) {
        this.parent = parent;
        this.panel = panel;
        this.textColor = textColor;
        this.backColor = backColor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.panel.setTextColor(this.textColor);
        this.panel.setBackColor(this.backColor);
    }
}
