/*
 * Shows a directory chooser that starts from the last directory saved under the key plus
 * "-lastDir". The chosen directory is stored back in preferences and passed to the callback. An
 * unwritable choice shows an error and hands null to the callback. The finally block restores the
 * cursor and, unless keepBusy is set, hides the blocking alert.
 */
package com.lorromex.editor;

import com.lorromex.common.FileChoosing;
import com.lorromex.common.ResultCallback;

import java.awt.Cursor;
import java.io.File;

final class FileChooserTask implements Runnable {
   final String key;
   final String title;
   final ResultCallback callback;
   final boolean keepBusy;

   FileChooserTask(final String key, final String title, final ResultCallback callback, final boolean keepBusy) {
      this.key = key;
      this.title = title;
      this.callback = callback;
      this.keepBusy = keepBusy;
   }

   @Override
   public void run() {
      File file = (File)Editor.getPrefs().get(this.key + "-lastDir");
      // SOMEditorFrame's editor (EditorManager) holds its body in its container, not in bodyPanel.
      java.awt.Container bodyPanel = Editor.bodyPanel != null ? Editor.bodyPanel : EditorManager.container;
      // The wait cursor shows while the chooser is open.
      bodyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         file = FileChoosing.chooseDirectory(bodyPanel, this.title, file);
         // Preferences are saved before the callback runs, so the directory is remembered even if
         // the callback fails.
         Editor.getPrefs().put(this.key + "-lastDir", file);
         Editor.getPrefs().save();
         this.callback.onResult(file);
      }
      catch (FileChoosing.FileChosenIsUnwritable fileChosenIsUnwritable) {
         // The error names the path taken from the exception, and the callback still receives one
         // result. Other exceptions skip the callback, but finally still resets the cursor.
         Editor.showError("dirunwritable", "DIR", fileChosenIsUnwritable.getFile().getPath());
         this.callback.onResult(null);
      }
      finally {
         bodyPanel.setCursor(Cursor.getDefaultCursor());
         // With keepBusy set, the blocking alert stays up after the chooser closes.
         if (!this.keepBusy) {
            Alerts.hideBlocking();
         }
      }
   }
}
