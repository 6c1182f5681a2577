/*
 * Passes export progress to the editor event bus as "doRecordingExport" events. It broadcasts only
 * when the percentage differs from the last value stored on the task, so repeated values produce
 * no events.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

class ExportProgressListener implements ProgressListener {
   final ExportTask task;

   ExportProgressListener(final ExportTask task) {
      this.task = task;
   }

   @Override
   public void onProgress(final int progressPercent) {
      if (progressPercent != this.task.progressPercent) {
         this.task.progressPercent = progressPercent;
         EditorEventBus.broadcast("doRecordingExport", String.valueOf(progressPercent));
      }
   }
}
