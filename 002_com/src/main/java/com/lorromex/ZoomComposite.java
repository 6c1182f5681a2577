package com.lorromex;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

class ZoomComposite implements Composite {
  final MouseCursor zoomState;

  ZoomComposite(MouseCursor zoomState) {
    this.zoomState = zoomState;
  }

  /**
   * Colour models and hints are ignored; the cursor context draws zoomState as a highlight composite does.
   */
  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
    return new CursorComposite(new HighlightComposite(zoomState));
  }
}
