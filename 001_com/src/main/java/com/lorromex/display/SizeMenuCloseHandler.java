/*
 * Runs when the size menu closes: unhighlights the size button, updates webcam visibility with
 * false, records the close time and clears sizeMenu.
 */
package com.lorromex.display;

class SizeMenuCloseHandler implements MenuControlListener {
   final SizeMenuAction owner;

   SizeMenuCloseHandler(SizeMenuAction owner) {
      this.owner = owner;
   }

   @Override
   public void onControl(MenuControl c) {
      this.owner.controlFrame.sizeWindowButton.setHighlighted(false);
      this.owner.controlFrame.updateWebcamVisibility(false);
      this.owner.timestamp = System.currentTimeMillis();
      this.owner.controlFrame.sizeMenu = null;
   }
}
