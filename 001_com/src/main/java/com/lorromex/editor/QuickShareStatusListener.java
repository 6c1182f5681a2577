package com.lorromex.editor;

import com.lorromex.common.DelayedRunner;
import com.lorromex.editor.Editor.TaskStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Listens for periodic refresh events while the dialog is open.
 */
class QuickShareStatusListener implements ActionListener
 {
   final JButton button;
   final QuickShareController dialog;

   QuickShareStatusListener(QuickShareController dialog, JButton button)
   {
     this.dialog = dialog;
     this.button = button;
   }

   /**
    * The scan stops at the first entry that is not completed, so only that entry can show the
    * failure tooltip. With no tasks at all, success stays true.
    */
   public void actionPerformed(ActionEvent e)
    {
      // refresh the status labels per entry and see if they've
      // all completed

      boolean success = true;

      for (QuickShareEntry entry : dialog.tasks)
       {
         TaskStatus.Status status = entry.refreshStatus();

         if (status != TaskStatus.Status.completed)
          {
            success = false;

            // display an error message here

            if (status == TaskStatus.Status.failed)
             {
               String html = dialog.displayProperties.getString("quickshare", "failed.tooltip.html");

               if (html != null)
                {
                  dialog.getDisplayHelper().showTooltip(html, button, null);
                }
             }

            break;
          }
       }

      if (success)
       {
         // start a timer to hide; it checks for focus and closes the
         // window only if no name field is currently focused

         if (dialog.closeTimer == null && dialog.dismissed)
          {
            // The close timer is armed once, and only after the dialog was dismissed. It fires
            // after 10000 ms (10 s).
            dialog.closeTimer = DelayedRunner.runLater(10000, new QuickShareFocusCheckTask(this));
          }
       }
      else
       {
         // kill any delay that might be in progress

         if (dialog.closeTimer != null)
          {
            // Any pending close is cancelled as soon as one entry is not completed.
            dialog.closeTimer.stop();
            dialog.closeTimer = null;
          }
       }
    }
 }
