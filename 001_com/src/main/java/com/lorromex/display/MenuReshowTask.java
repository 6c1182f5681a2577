/*
 * Turns the draggable frame's lock off and back on, then hides and reshows any open menu window,
 * leaving the frame locked and the menu visible.
 */
package com.lorromex.display;

class MenuReshowTask implements Runnable {
   final ControlFrameMenuHandler owner;

   MenuReshowTask(ControlFrameMenuHandler owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.controlFrame.draggableFrame.setLocked(false);
      this.owner.controlFrame.draggableFrame.setLocked(true);
      if (this.owner.controlFrame.micMenu != null && this.owner.controlFrame.micMenu.getMenuWindow() != null) {
         this.owner.controlFrame.micMenu.getMenuWindow().setVisible(false);
         this.owner.controlFrame.micMenu.getMenuWindow().setVisible(true);
      }

   }
}
