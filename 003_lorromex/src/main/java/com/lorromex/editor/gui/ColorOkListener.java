package com.lorromex.editor.gui;

import com.lorromex.editor.EditorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * OK in the side bar colour dialog: the swatch takes the chosen colour, which the preview already
 * shows, and it is saved as "backgroundColor". Cancel (ResetBackgroundAction) puts the swatch
 * colour back on the preview instead.
 */
class ColorOkListener implements ActionListener {
    final ActionPanelController panel;
    final JColorChooser chooser;

    ColorOkListener(ActionPanelController panel, JColorChooser chooser) {
        this.panel = panel;
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent e) {
        panel.sideBarColorPanel.setBackground(chooser.getColor());
        EditorManager.getSettings().put("backgroundColor", chooser.getColor());
        EditorManager.getSettings().save();
    }
}
