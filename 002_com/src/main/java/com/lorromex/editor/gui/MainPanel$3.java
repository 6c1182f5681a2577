package com.lorromex.editor.gui;

import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.PaintedPanel;

class MainPanel$3 extends PaintedPanel {

  final MainPanel owner;

  MainPanel$3(final MainPanel owner) {
    this.owner = owner;
  }
  @Override
  protected NinePatchBorder getNinePatchBorder() {
    // Paints with the owner's thirdListener border.
    return this.owner.thirdListener;
  }
}
