/*
 * Final step of the exit chain. It marks the application active and, if there is an active frame,
 * sets the frame root pane's unfocusable-frame client property to false.
 */
package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.focus.SOMKeyboardFocusManager;

import javax.swing.JFrame;

class FocusResetTask implements Runnable {
   final StartRecordDelayTask delayTask;

   FocusResetTask(final StartRecordDelayTask delayTask) {
      this.delayTask = delayTask;
   }

   @Override
   public void run() {
      AppContext.setActive(true);
      final JFrame frame = AppContext.getActiveFrame();
      if (frame != null) {
         frame.getRootPane().putClientProperty(SOMKeyboardFocusManager.UNFOCUSABLE_FRAME_KEY, false);
      }
   }
}
