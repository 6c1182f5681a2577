/*
 * Delete button handler that does nothing when no location is selected; otherwise it queues a
 * DeleteQueueTask, which later runs this listener's callback.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

final class DeleteButtonListener implements ActivationListener {
   final Runnable callback;

   DeleteButtonListener(final Runnable callback) {
      this.callback = callback;
   }

   @Override
   public void onActivate(final EditButton editButton) {
      if (Editor.selectedLocations.isEmpty()) {
         return;
      }
      EventQueue.invokeLater(new DeleteQueueTask(this));
   }
}
