/*
 * Accepts the colour picked in a JColorChooser: shows it on the side bar colour panel and saves it
 * under backgroundColor in the editor settings.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import com.lorromex.editor.EditorController;

class ColorChosenListener implements ActionListener {
  final ActionPanel owner;
  final JColorChooser chooser;

  ColorChosenListener(ActionPanel owner, JColorChooser chooser) {
    this.owner = owner;
    this.chooser = chooser;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.sideBarColorPanel.setBackground(this.chooser.getColor());
    EditorController.getSettings().put("backgroundColor", this.chooser.getColor());
    EditorController.getSettings().save();
  }
}
