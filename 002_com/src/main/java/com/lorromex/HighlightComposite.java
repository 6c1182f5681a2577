/*
 * Composite that ignores colour models and hints and returns a CursorComposite context built from
 * this object, which carries the MouseCursor highlightState.
 */
package com.lorromex;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

class HighlightComposite implements Composite {
  final MouseCursor highlightState;

  HighlightComposite(MouseCursor highlightState) {
    this.highlightState = highlightState;
  }

  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
    return new CursorComposite(this);
  }

}
