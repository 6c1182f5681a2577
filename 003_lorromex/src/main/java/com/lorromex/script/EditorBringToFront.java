/*
 * Runnable that shows the script editor if it is hidden, restores it from the taskbar and raises
 * it above other windows.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;

class EditorBringToFront implements Runnable
{
   final ScriptEditor editor;

   EditorBringToFront(final ScriptEditor editor) {
      this.editor = editor;
   }

   public void run() {
      if (!this.editor.isVisible()) {
         this.editor.setVisible(true);
      }
      Logger.log((Object)"Bringing script editor frame to top.");
      // clear the iconified bit so the window is restored
      this.editor.setExtendedState((this.editor.getExtendedState() & 0xFFFFFFFE));
      // Pinning the window on top around toFront pushes it above other windows, and unpinning
      // afterwards stops it from staying above them.
      this.editor.setAlwaysOnTop(true);
      this.editor.toFront();
      this.editor.requestFocus();
      this.editor.setAlwaysOnTop(false);
   }
}
