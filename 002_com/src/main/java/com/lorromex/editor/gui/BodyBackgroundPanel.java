/*
 * Painted panel that asks its MainPanel owner for the nine-patch border each time one is needed,
 * so it follows later changes to that field.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class BodyBackgroundPanel extends PaintedPanel {

  final MainPanel owner;

  BodyBackgroundPanel(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    // Uses the same border as WrapperBackgroundPanel: firstListener.
    return this.owner.firstListener;
  }
}
