/*
 * Painted panel whose nine-patch border is MainPanel's fourthListener, read from the owner each
 * time it is needed.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class ProgressBackgroundPanel extends PaintedPanel {

  final MainPanel owner;

  ProgressBackgroundPanel(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    return this.owner.fourthListener;
  }
}
