/*
 * Takes a chosen target path and queues the move on the event queue instead of running it inside
 * the caller; a non-String result fails the cast.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

final class MoveTargetCallback implements ResultCallback {
   final Runnable callback;

   MoveTargetCallback(final Runnable callback) {
      this.callback = callback;
   }

   public void scheduleMove(final String path) {
      EventQueue.invokeLater(new MoveQueueTask(this, path));
   }

   @Override
   public void onResult(final Object o) {
      this.scheduleMove((String)o);
   }
}
