/*
 * Gives the menu window the bounds of the screen device that shows the control frame's draggable
 * window, taken from its GraphicsConfiguration.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class MenuBoundsProvider implements BoundsProvider {
  final ControlFrameMenuHandler handler;
  
  MenuBoundsProvider(final ControlFrameMenuHandler handler) {
    this.handler = handler;
  }

  @Override
  public Rectangle getBounds() {
    return handler.controlFrame.draggableFrame.getWindow().getGraphicsConfiguration().getBounds();
  }
}
