/*
 * Runnable that moves keyboard focus to the document panel's text pane through the app's focus
 * manager.
 */
package com.lorromex.editor.body;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusTask implements Runnable {
   final DocBody body;

   FocusTask(DocBody body) {
      this.body = body;
   }

   public void run() {
      SOMKeyboardFocusManager.focusComponent((Component) this.body.docPanel.getTextPane());
   }
}
