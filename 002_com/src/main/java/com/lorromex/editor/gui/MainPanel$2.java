package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class MainPanel$2 extends PaintedPanel {

  final MainPanel owner;

  MainPanel$2(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    // Uses the same border as MainPanel$1: firstListener.
    return this.owner.firstListener;
  }
}
