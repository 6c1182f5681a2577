package com.lorromex.editor;

import com.lorromex.common.Analytics;
import com.lorromex.common.Logger3;

import javax.swing.JTextField;

/**
 * The task that updates a recording's title.
 */
 class QuickShareRenameTask implements Runnable
 {
   final JTextField field;
   final QuickShareEntry entry;

   QuickShareRenameTask(QuickShareEntry entry, JTextField field)
   {
     this.entry = entry;
     this.field = field;
   }

   /**
    * Runs on focus loss and on Enter, so it can run twice for one edit.
    */
   public void run()
    {
      // The close timer resumes even when the name is unchanged.
      entry.dialog.resumeCloseTimer();

      // clear the current selection

      field.select(0, 0);

      // A name of only spaces counts as empty and restores the stored name. Surrounding spaces are
      // never saved.
      String newName = field.getText().trim();

      if (newName.length() == 0)
       {
         // reset the title

         field.setText(entry.recording.getName());
       }
      else if (!newName.equals(entry.recording.getName()))
       {
         Logger3.info((Object) ("Updating name for quickshare recording: " + newName));

         // send this analytic only once on the first change

         if (!entry.renamed)
          {
            Analytics.track("AppQuickShareRenameUpload");
            entry.renamed = true;
          }

         // store the new title and update the publish job

         entry.recording.writeName(newName);
         // Both the stored recording and the pending upload get the new title.
         entry.publishJob.updateTitle(newName);
       }
    }
 }
