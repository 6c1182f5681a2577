/*
 * Paints the webcam icon in its "on" state unless the control frame is in screen-only mode, and
 * "off" otherwise. The icon is aligned to the button's top-right corner.
 */
package com.lorromex.display;

import java.awt.Graphics2D;
import java.awt.Image;

class WebCamIconPainter implements Painter {
  final MenuItemContext owner;
  
  final EditButton button;
  
  WebCamIconPainter(MenuItemContext menuItemContext, EditButton button) {
    this.owner = menuItemContext;
    this.button = button;
  }
  
  @Override
  public void paint(Graphics2D graphics) {
    Image icon = this.owner.menu.controlFrame.display.getImage("webcam.icon", this.owner.menu.controlFrame.isNotScreenOnly() ? "on" : "off");
    // x is the button width minus the icon width, so a 40 px icon on a 100 px button starts at 60;
    // nothing is drawn if no image is found.
    if (icon != null)
      graphics.drawImage(icon, this.button.getWidth() - icon.getWidth(null), 0, null); 
  }
}
