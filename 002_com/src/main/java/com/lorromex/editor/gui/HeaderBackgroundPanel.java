/*
 * Painted panel whose nine-patch border is MainPanel's thirdListener, read from the owner on each
 * call rather than cached.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class HeaderBackgroundPanel extends PaintedPanel {

  final MainPanel owner;

  HeaderBackgroundPanel(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    return this.owner.thirdListener;
  }
}
