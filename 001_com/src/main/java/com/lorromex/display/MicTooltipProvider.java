/*
 * Supplies the microphone button's tooltip. It returns null when the button is disabled or a menu
 * is open. Otherwise it returns "mic.on" text with the formatted microphone name filled into
 * MICROPHONE, or "mic.off" text when no mic is present.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Supplier;

class MicTooltipProvider implements Supplier {
  final MenuItemContext owner;

  final EditButton button;

  MicTooltipProvider(MenuItemContext menuItemContext, EditButton button) {
    this.owner = menuItemContext;
    this.button = button;
  }

  public String getTooltip() {
    if (button.isEnabled() && !owner.menu.controlFrame.isMenuOpen()) {
      if (owner.menu.controlFrame.hasMic()) {
        // The configured mic name is passed through formatMicName before it is substituted into
        // the template.
        String audioDescription = owner.menu.controlFrame
            .formatMicName(owner.menu.controlFrame.config.getMicName());
        return owner.menu.controlFrame.display
            .formatText("mic.on", "tooltip", null,
                FormUtils.mapOf(new Object[]{
                    "MICROPHONE", audioDescription
                }));
      } else {
        return owner.menu.controlFrame.display
            .findText("mic.off", "tooltip");
      }
    } else {
      return null;
    }
  }

  @Override
  public Object get() {
    return getTooltip();
  }
}
