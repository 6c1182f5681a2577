/*
 * Runs after a capture-frame drag update: refreshes the size button and, when a menu window
 * exists, repositions that window to follow the frame.
 */
package com.lorromex.display;

class MenuRefreshTask implements Runnable {
   final MenuVisibilityListener owner;

   MenuRefreshTask(MenuVisibilityListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.controlFrame.refreshSizeButton();
      if (this.owner.owner.controlFrame.micMenu != null && this.owner.owner.controlFrame.micMenu.getMenuWindow() != null) {
         this.owner.owner.controlFrame.micMenu.repositionWindow(true);
      }

   }
}
