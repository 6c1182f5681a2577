/*
 * Supplies the tooltip text for a recording button by checking control-frame state in priority
 * order. First comes a one-shot failure notice, then upsell text at pro level 0, then on/off text
 * depending on whether computer audio is present. It returns null otherwise, and get() only
 * delegates to getTooltip().
 */
package com.lorromex.display;

import com.lorromex.common.Supplier;

class CaptureTooltipProvider implements Supplier {
  private final MenuItemContext owner;

  private final EditButton button;

  CaptureTooltipProvider(final MenuItemContext menuItemContext, EditButton recordButton) {
    this.owner = menuItemContext;
    this.button = recordButton;
  }

  public String getTooltip() {
    // The failure notice is shown once: clearing the flag here means only the first tooltip
    // request after it is set returns this text.
    if (owner.menu.controlFrame.delayWarningShown) {
      owner.menu.controlFrame.delayWarningShown = false;
      return owner.menu.controlFrame.display.findText("ca.failed", "tooltip");
    } else if (owner.menu.controlFrame.display.getProLevel() == 0
        && !owner.menu.controlFrame.isMenuOpen()) {
      // The overlay is hidden before the lookup and shown again only when upsell text exists, so a
      // null text leaves the overlay hidden.
      owner.menu.controlFrame.controlOverlay.hide();
      String upsellTooltip = owner.menu.controlFrame.display.findText("ca.nopro", "tooltip");
      if (upsellTooltip != null) {
        owner.menu.controlFrame.controlOverlay.show();
      }
      return upsellTooltip;
    } else if (button.isEnabled() && !owner.menu.controlFrame.isMenuOpen()) {
      if (owner.menu.controlFrame.hasComputerAudio()) {
        return owner.menu.controlFrame.display.findText("ca.on", "tooltip");
      } else {
        return owner.menu.controlFrame.display.findText("ca.off", "tooltip");
      }
    } else {
      // A disabled button or an open menu yields null, which means no tooltip.
      return null;
    }
  }

  @Override
  public Object get() {
    return getTooltip();
  }
}
