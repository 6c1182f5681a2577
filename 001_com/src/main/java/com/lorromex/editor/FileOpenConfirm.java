/*
 * Confirmation handler that, on a yes answer, imports the stored file and selects the result
 * through LocationSelectCallback; on a no answer it does nothing.
 */
package com.lorromex.editor;

import java.io.File;

final class FileOpenConfirm implements ResultHandler {
   final File file;

   FileOpenConfirm(final File file) {
      this.file = file;
   }

   @Override
   public void handleResult(final boolean confirmed) {
      if (confirmed) {
         Editor.importFile(this.file, new LocationSelectCallback(this));
      }
   }
}
