package com.lorromex.display;

class SizeMenuCloseHandler implements MenuControlListener {
   final SizeMenuAction owner;

   SizeMenuCloseHandler(SizeMenuAction owner) {
      this.owner = owner;
   }

   @Override
   public void onControl(MenuControl c) {
      this.owner.controlFrame.sizeWindowButton.setHighlighted(false);
      ControlFrameV2.updateWebcamVisibility(this.owner.controlFrame, false);
      // Stamps the close time on the action and drops the frame's reference to the menu.
      this.owner.timestamp = System.currentTimeMillis();
      this.owner.controlFrame.sizeMenu = null;
   }
}
