/*
 * Adapter that runs a given Runnable directly on each button activation, on the calling thread,
 * without going through the event queue.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

final class RunnableButtonListener implements ActivationListener {
   final Runnable callback;

   RunnableButtonListener(final Runnable callback) {
      this.callback = callback;
   }

   @Override
   public void onActivate(final EditButton editButton) {
      this.callback.run();
   }
}
