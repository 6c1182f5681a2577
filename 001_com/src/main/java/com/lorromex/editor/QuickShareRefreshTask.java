package com.lorromex.editor;

/**
 * Hides the tooltip of the dialog, if there is a display helper.
 */
 class QuickShareRefreshTask implements Runnable
 {
   final QuickShareController dialog;

   QuickShareRefreshTask(QuickShareController dialog)
   {
     this.dialog = dialog;
   }

   public void run()
    {
      // Does nothing while no display helper exists.
      if (dialog.displayHelper != null) dialog.displayHelper.hideTooltip();
    }
 }
