/*
 * Keeps the playback menu with the capture frame: hides the menu window when a drag starts and
 * queues a reposition on the event thread for each drag update.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class PlaybackFrameListener implements DraggableFrameListener {
   final PlaybackMenuController owner;

   PlaybackFrameListener(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onDragStarted(DraggableFrame f, boolean resize) {
      if (this.owner.frame.micMenu != null && this.owner.frame.micMenu.getMenuWindow() != null) {
         this.owner.frame.micMenu.getMenuWindow().setVisible(false);
      }

   }

   @Override
   public void onDragEnded(DraggableFrame f, boolean resize) {
   }

   @Override
   public void onDragUpdated(DraggableFrame f, boolean resize) {
      // A new task per update; each one rechecks micMenu when it runs, since the menu may have
      // closed in the meantime.
      EventQueue.invokeLater(new PlaybackFrameReshowTask(this));
   }
}
