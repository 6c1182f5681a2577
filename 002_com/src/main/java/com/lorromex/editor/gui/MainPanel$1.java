package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class MainPanel$1 extends PaintedPanel {

  final MainPanel owner;

  MainPanel$1(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    // Uses the same border as MainPanel$2: firstListener.
    return this.owner.firstListener;
  }
}
