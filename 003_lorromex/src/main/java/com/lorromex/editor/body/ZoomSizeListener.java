/*
 * Applies the zoom size chosen in the toolbar combo box. It looks up the item's text in
 * dimensionOptions and passes the Dimension found to applyDimension.
 */
package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomSizeListener implements ActionListener {
  final EditBody body;

  ZoomSizeListener(EditBody body) {
    this.body = body;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    int aindex = body.toolbar.getSizeCombo()
        .getSelectedIndex();
    // Index 0 is skipped, so picking it changes nothing.
    if (aindex == 0) {
      return;
    }

    String size = body.toolbar.getSizeCombo()
        .getSelectedItem().toString();
    // Text missing from dimensionOptions passes null to applyDimension.
    body.applyDimension(body.dimensionOptions.get(size));
  }
}
