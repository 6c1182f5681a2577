/*
 * Painted panel whose nine-patch border is MainPanel's secondListener, read from the owner on each
 * call rather than cached.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class FooterBackgroundPanel extends PaintedPanel {

  final MainPanel owner;

  FooterBackgroundPanel(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    return this.owner.secondListener;
  }
}
