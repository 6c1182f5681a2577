/*
 * Painted panel that takes its nine-patch border from the owning MainPanel each time one is
 * needed, so it follows changes to that field.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class WrapperBackgroundPanel extends PaintedPanel {

  final MainPanel owner;

  WrapperBackgroundPanel(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    // Uses the same border as BodyBackgroundPanel: firstListener.
    return this.owner.firstListener;
  }
}
