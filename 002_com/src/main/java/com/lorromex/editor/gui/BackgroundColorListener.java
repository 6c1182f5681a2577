/*
 * Copies the colour picked in the chooser onto the options panel's swatch and stores it as the
 * backgroundColor setting. The settings are saved at once, so the choice lasts beyond this
 * session.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.EditorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class BackgroundColorListener implements ActionListener {
  final JColorChooser chooser;
  final EditorOptionsPanel owner;

  BackgroundColorListener(EditorOptionsPanel panel, JColorChooser chooser) {
    this.owner = panel;
    this.chooser = chooser;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.colorSwatch.setBackground(this.chooser.getColor());
    EditorController.getSettings().put("backgroundColor", this.chooser.getColor());
    EditorController.getSettings().save();
  }
}
