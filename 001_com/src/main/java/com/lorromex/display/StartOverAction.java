/*
 * Start-over button: resets the recorder right away, then queues the restart window so it opens on
 * a later event cycle.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class StartOverAction implements ActivationListener {
   final PlaybackMenuController owner;

   StartOverAction(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate(EditButton b) {
      this.owner.frame.recorder.reset();
      EventQueue.invokeLater(new StartOverTask(this));
   }
}
