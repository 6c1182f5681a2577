/*
 * Hides the open menu, including any submenu, when the capture frame starts moving, and queues a
 * refresh on each drag update; both are skipped while controlFrame.suppressed is set.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class MenuVisibilityListener implements DraggableFrameListener {
   final ControlFrameMenuHandler owner;

   MenuVisibilityListener(ControlFrameMenuHandler owner) {
      this.owner = owner;
   }

   @Override
   public void onDragStarted(DraggableFrame window, boolean resized) {
      if (!this.owner.controlFrame.suppressed) {
         if (this.owner.controlFrame.micMenu != null && this.owner.controlFrame.micMenu.getMenuWindow() != null) {
            this.owner.controlFrame.micMenu.closeSubmenu();
            this.owner.controlFrame.micMenu.getMenuWindow().setVisible(false);
         }
      }
   }

   @Override
   public void onDragEnded(DraggableFrame window, boolean resized) {
   }

   @Override
   public void onDragUpdated(DraggableFrame window, boolean resized) {
      if (!this.owner.controlFrame.suppressed) {
         // Queued on the event thread so the refresh runs after the current drag event has been
         // handled.
         EventQueue.invokeLater(new MenuRefreshTask(this));
      }
   }
}
