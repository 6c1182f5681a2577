/*
 * Handles the quickshare expand button. It logs and tracks the click and has the dialog delete
 * completed tasks. It then removes every failed task from the editor and opens the first failed
 * recording. Last, it disposes the window and expands the upload manager.
 */
package com.lorromex.editor;

import com.lorromex.common.Analytics;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Editor.TaskStatus;

import javax.swing.JButton;

/**
 * Callback to expand the quickshare dialog, revealing the full editor.
 */
class QuickShareExpandAction implements ResultCallback
 {
   final QuickShareController dialog;

   QuickShareExpandAction(QuickShareController dialog)
   {
     this.dialog = dialog;
   }

   public void expand(JButton button)
    {
      Logger3.info((Object) "==== Clicked to expand quickshare window.");
      Analytics.track("AppQuickShareExpand");

     dialog.deleteCompletedTasks();

     // drop the failed tasks and open the first recording that failed

     boolean first = false;

     // Every failed entry is removed, but only the first one found is opened.
     for (QuickShareEntry entry : dialog.tasks)
      {
        if (entry.currentStatus() == TaskStatus.Status.failed)
         {
           Editor.removeTask(entry.status);

           if (!first)
            {
              first = true;
              Editor.openRecording(entry.recording);
            }
         }
      }

     // When no failed recording was opened, the editor body is refreshed instead.
     if (!first) Editor.refreshBody();

     dialog.disposeWindow();

     dialog.uploadManager.expand();
   }

   @Override
   public void onResult(Object o)
    {
      expand((JButton) o);
    }
 }
