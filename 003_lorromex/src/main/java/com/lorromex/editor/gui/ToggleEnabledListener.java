/*
 * Keeps the rescale width field enabled only while the width radio is selected, and clears its
 * text whenever it becomes disabled.
 */
package com.lorromex.editor.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToggleEnabledListener implements ChangeListener {
  final ActionPanelController panel;

  ToggleEnabledListener(ActionPanelController panel) {
    this.panel = panel;
  }

  public void stateChanged(ChangeEvent arg0) {
    panel.rescaleWidthField.setEnabled(panel.rescaleWidthRadio.isSelected());

    // The clearing matters because UploadPublisher's export path rescales whenever this field
    // holds any text.
    if (!panel.rescaleWidthField.isEnabled())
      panel.rescaleWidthField.setText("");
  }
}
