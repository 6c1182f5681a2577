/*
 * Chooses the size button's tooltip text, returning null for no tooltip when the button is
 * disabled, a menu is open, or the record button is active.
 */
package com.lorromex.display;

import com.lorromex.common.Supplier;

class SizeTooltipProvider implements Supplier {
   final ControlFrameV2 frame;

   SizeTooltipProvider(ControlFrameV2 frame) {
      this.frame = frame;
   }

   public String getTooltip() {
      if (!this.frame.sizeWindowButton.isEnabled() || this.frame.isMenuOpen() || this.frame.recordButton != null && this.frame.recordButton.isActive()) {
         return null;
      } else if (this.frame.captureFrame.isFrameVisible()) {
         return this.frame.display.getString("sizewindow.button", "framed.tooltip");
      } else {
         return this.frame.webCamOnly ? this.frame.display.getString("sizewindow.button", "webcamonly.tooltip") : this.frame.display.getString("sizewindow.button", "fullscreen.tooltip");
      }
   }

   @Override
   public Object get() {
      return this.getTooltip();
   }
}
