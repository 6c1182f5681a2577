/*
 * Supplies the webcam button's tooltip: "webcam.on" text while the control frame is not in
 * screen-only mode, "webcam.off" text otherwise. Unlike the mic and capture providers, it has no
 * disabled-button or open-menu case.
 */
package com.lorromex.display;

import com.lorromex.common.Supplier;

class WebCamTooltipProvider implements Supplier {
  final MenuItemContext owner;

  WebCamTooltipProvider(MenuItemContext menuItemContext) {
    this.owner = menuItemContext;
  }

  public String getTooltip() {
    if (owner.menu.controlFrame.isNotScreenOnly()) {
      return this.owner.menu.controlFrame.display
          .findText("webcam.on", "tooltip");
    } else {
      return this.owner.menu.controlFrame.display
          .findText("webcam.off", "tooltip");
    }
  }

  @Override
  public Object get() {
    return getTooltip();
  }
}
