/*
 * When run, activates the editor's help button if it exists.
 */
package com.lorromex.editor;

final class ViewportRefreshTask implements Runnable {
   @Override
   public void run() {
      if (Editor.helpButton != null) {
         Editor.helpButton.activate();
      }
   }
}
