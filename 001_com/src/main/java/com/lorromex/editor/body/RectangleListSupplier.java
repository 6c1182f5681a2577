/*
 * Supplier of a one-element list holding the current bounds of the timeline's controls panel, read
 * fresh on each get.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

class RectangleListSupplier implements Supplier {

  final Edit2Body body;

  RectangleListSupplier(Edit2Body body) {
    this.body = body;
  }

  public List getRectangles() {
    // Arrays.asList returns a fixed-size list, so callers cannot add to it.
    return Arrays.asList(new Rectangle[]{this.body.timeline.getControlsPanel().getBounds()});
  }

  @Override
  public Object get() {
    return getRectangles();
  }
}
