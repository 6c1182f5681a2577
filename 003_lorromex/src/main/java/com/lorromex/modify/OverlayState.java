/*
 * Holds one overlay's index, bounds and Overlay object for a container. All of these except the
 * container can be reassigned.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

class OverlayState
{
  OverlayState(ModSelectedOverlayImgEditor.OverlayPlayImageContainer container, int idx, Rectangle bounds, Overlay over)
  {
    this.container = container;index = idx;this.bounds = bounds;overlay = over;
  }
  
  int index;
  Rectangle bounds;
  Overlay overlay;
  final ModSelectedOverlayImgEditor.OverlayPlayImageContainer container;
}
