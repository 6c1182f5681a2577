/*
 * Receives the location produced by an import and records it with Editor.trackImport. This happens
 * only when the imported path ends with the configured recording extension, so imports with other
 * accepted extensions, such as video types, are not tracked.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;

class ImportCallback implements ResultCallback {
   final String path;
   final ImportRecordingsTask importTask;

   ImportCallback(final ImportRecordingsTask importTask, final String path) {
      this.importTask = importTask;
      this.path = path;
   }

   public void onImported(final LocationObject locationObject) {
      if (this.path.endsWith(AppSettings.getRecordingExtension())) {
         Editor.trackImport(locationObject, false);
      }
   }

   @Override
   public void onResult(final Object o) {
      // A result that is not a LocationObject fails the cast with ClassCastException.
      this.onImported((LocationObject)o);
   }
}
