/*
 * Supplier view of the control frame's capture rectangle. Each get() reads
 * controlFrame.getCaptureRect() afresh instead of caching the value.
 */
package com.lorromex.display;

import com.lorromex.common.Supplier;

import java.awt.Rectangle;

class FrameBoundsProvider implements Supplier {
  final ControlFrame controlFrame;
  
  FrameBoundsProvider(final ControlFrame controlFrame) {
    this.controlFrame = controlFrame;
  }

  public Rectangle getFrameBounds() {
    return controlFrame.getCaptureRect();
  }

  @Override
  public Object get() {
    return getFrameBounds();
  }
}
