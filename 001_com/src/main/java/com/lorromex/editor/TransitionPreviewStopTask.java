/*
 * Interrupts and clears the loader's current animation thread, if any, then unregisters itself
 * from the editor window manager.
 */
package com.lorromex.editor;

class TransitionPreviewStopTask implements Runnable {
   final TransitionPreviewLoader owner;

   TransitionPreviewStopTask(TransitionPreviewLoader owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (owner.animationThread != null) {
         owner.animationThread.interrupt();
         owner.animationThread = null;
      }

      Editor.getWindowManager().removeListener(this);
   }
}
