/*
 * Runs the import flow: it builds the accepted extensions from settings, shows a file chooser
 * filtered by them and hides the blocking alert. It then imports the chosen file only if its path
 * ends with one of those extensions. Whether the import is tracked is left to ImportCallback.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class ImportRecordingsTask implements Runnable {
   @Override
   public void run() {
      // Collect the file extensions accepted for import
      final ArrayList<String> list = new ArrayList<String>();
      if (AppSettings.hasVideoTypes()) {
         for (final String s : AppSettings.getVideoTypes()) {
            // Video types get a leading dot, e.g. "mp4" becomes ".mp4", so that the endsWith check
            // below matches whole extensions.
            list.add(s.startsWith(".") ? s : ("." + s));
         }
      }
      if (AppSettings.hasRecordingExtension()) {
         list.add(AppSettings.getRecordingExtension());
      }
      if (PartnerId.getPartnerId().equalsIgnoreCase("screencast-o-matic")) {
         list.add(AppConstants.fileExtension);
      }
      final File chooseFile = Editor.chooseFile(Editor.displayProperties.getLabel("editor.import", "title"), false, AppSettings.getImportFilterDescription(), list.toArray(new String[list.size()]), null, "importRecordings");
      Alerts.hideBlocking();
      // With no file chosen (null), the task ends without a message.
      if (chooseFile == null) {
         return;
      }
      // Matching uses the lowercased path, so "Clip.MP4" matches ".mp4"; the loop keeps going
      // after a hit, which doesn't change the result.
      final String lowerCase = chooseFile.getPath().toLowerCase();
      boolean matched = false;
      final Iterator<String> iterator = list.iterator();
      while (iterator.hasNext()) {
         if (lowerCase.endsWith(iterator.next())) {
            matched = true;
         }
      }
      // A file whose extension isn't in the list gets the "import.notsom" error instead of an
      // import.
      if (!matched) {
         Editor.showError("import.notsom", new Object[0]);
         return;
      }
      Editor.importFile(chooseFile, new ImportCallback(this, lowerCase));
   }
}
