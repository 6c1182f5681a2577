/*
 * Editor task that exports one location to a file and exposes progress, title, subtitle and done
 * state for display. During exportTo, ExportProgressListener writes progressPercent. run then sets
 * success, or interrupted when the editor reports it is cancelling, or failed with error detail.
 * Save options appear only once progress has reached 100.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.userdata.LocationObject;

import java.io.File;

final class ExportTask extends EditorTaskBase {
   final LocationObject exportedLocation;
   final File outputFile;
   private File exportFile;
   /**
    * -1 means no progress has been reported yet; getProgress shows it as 0.
    */
   int progressPercent = -1;

   ExportTask(final LocationObject location, final LocationObject exportedLocation, final File outputFile) {
      super(location);
      this.exportedLocation = exportedLocation;
      // outputFile is assigned inside the call, so the export file is derived from it before the
      // subtitle takes its name.
      this.exportFile = this.exportedLocation.getExportFile(this.outputFile = outputFile);
      this.subtitle = this.exportFile.getName();
      this.title = Editor.getTaskStartName("export");
   }

   @Override
   public void addMessage(final String s, final String... array) {
   }

   @Override
   public void run() {
      try {
         this.exportedLocation.exportTo(this.outputFile, new ExportProgressListener(this));
         this.title = Editor.getTaskAfterName("export");
         this.doneState = EditorTask.DoneState.success;
      }
      catch (Exception ex) {
         // During cancellation, any exception counts as an interruption, not a failure, and no
         // error detail is set.
         if (Editor.isTaskCancelling()) {
            Logger3.info((Object)("Cancelled export for: " + this.exportedLocation));
            this.doneState = EditorTask.DoneState.interrupted;
         }
         else {
            Logger3.error("Failed to export for: " + this.exportedLocation, ex);
            this.doneState = EditorTask.DoneState.failed;
            this.detail = Editor.getTaskErrorText("export", ex);
         }
      }
   }

   @Override
   public int getProgress() {
      return Math.max(0, this.progressPercent);
   }

   @Override
   public PathHistory getStatusIcon() {
      // Save options are only offered once the export has fully completed
      if (this.progressPercent != 100) {
         // A successful run whose listener never reported 100 offers no save options.
         return null;
      }
      return new TaskFileSaveOptions(Editor.displayProperties, this.exportFile, TaskFileSaveOptions.Command.browse, TaskFileSaveOptions.Command.toclipboard);
   }
}
