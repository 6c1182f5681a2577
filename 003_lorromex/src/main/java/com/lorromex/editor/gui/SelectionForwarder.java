/*
 * Passes the location combo's selected item, as a string, to the toolbar's selection callback.
 * When no callback is set, the action does nothing.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionForwarder implements ActionListener {
  final EditToolbar panel;

  SelectionForwarder(EditToolbar panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent arg0) {
    if (panel.selectionCallback != null) {
      panel.selectionCallback.accept((String) panel.locationCombo
          .getSelectedItem());
    }
  }
}
