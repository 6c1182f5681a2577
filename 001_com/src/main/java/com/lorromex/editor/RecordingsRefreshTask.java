/*
 * Focuses the reload task's location in the recordings body, and does nothing if the current body
 * is no longer a RecordingsBody when it runs.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.RecordingsBody;

class RecordingsRefreshTask implements Runnable {
   final RecordingsReloadTask reloadTask;

   RecordingsRefreshTask(final RecordingsReloadTask reloadTask) {
      this.reloadTask = reloadTask;
   }

   @Override
   public void run() {
      if (Editor.currentBody instanceof RecordingsBody) {
         ((RecordingsBody)Editor.currentBody).focusObject(this.reloadTask.location);
      }
   }
}
