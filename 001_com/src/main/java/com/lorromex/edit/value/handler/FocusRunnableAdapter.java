/*
 * Focus listener that runs one supplied callback both when its component gains focus and when it
 * loses it, so the callback sees every focus change in either direction.
 */
package com.lorromex.edit.value.handler;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRunnableAdapter extends FocusAdapter {
   final Runnable callback;
   final ListEditValueHandler handler;

   FocusRunnableAdapter(ListEditValueHandler handler, Runnable callback) {
      super();
      this.handler = handler;
      this.callback = callback;
   }

   @Override
   public void focusGained(FocusEvent event) {
      this.callback.run();
   }

   @Override
   public void focusLost(FocusEvent event) {
      this.callback.run();
   }
}
