/*
 * Paints a background overlay as a rectangle filled with its colour at its transformed bounds,
 * recomputed on every paint with no cache. The visible flag changes only whether it can be
 * selected.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class SolidRectRenderer implements OverlayPainter {
  BackgroundOverlay overlay;
  boolean visible;

  public SolidRectRenderer(BackgroundOverlay overlay) {
    this.overlay = overlay;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean getVisible() {
    return visible;
  }

  @Override
  public boolean isSelectable() {
    // Selectable only while visible is false.
    return !visible;
  }

  @Override
  public boolean isMovable() {
    return false;
  }

  @Override
  public void reset() {

  }

  @Override
  public void paint2(Graphics2D graphics, OverlayViewport view, boolean smooth, long currentTime) {
    Rectangle bounds = overlay.getTransformedBounds(view);
    // Leaves the caller's graphics set to the overlay colour.
    graphics.setColor(overlay.getColor());
    graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  @Override
  public void dispose() {
    // nothing to dispose
  }

}
