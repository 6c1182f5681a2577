package com.lorromex.display;

import com.lorromex.common.Supplier;

/**
 * Tooltip of the max time button: none while a menu is open or recording runs; with the button
 * disabled (the free profile) the "disabled.tooltip" text, else the "tooltip" text.
 */
class MaxTimeTooltip implements Supplier {
   final ControlFrameV2 frame;

   MaxTimeTooltip(ControlFrameV2 frame) {
      this.frame = frame;
   }

   public String getTooltip() {
      if (this.frame.isMenuOpen() || this.frame.recordButton != null && this.frame.recordButton.isActive()) {
         return null;
      }
      return this.frame.maxTimeButton.isEnabled()
            ? this.frame.display.getOptionalText("maxtime.button.top", "tooltip")
            : this.frame.display.getOptionalText("maxtime.button.top", "disabled.tooltip");
   }

   @Override
   public Object get() {
      return this.getTooltip();
   }
}
