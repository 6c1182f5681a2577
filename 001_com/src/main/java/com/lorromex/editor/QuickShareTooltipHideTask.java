/*
 * Hides the dialog's tooltip, reaching the dialog through the intro-done, intro and focus task
 * chain.
 */
package com.lorromex.editor;

/**
 * Hides a tooltip.
 */
 class QuickShareTooltipHideTask implements Runnable
 {
   final QuickShareIntroDoneTask task;

   QuickShareTooltipHideTask(QuickShareIntroDoneTask task)
   {
     this.task = task;
   }

   public void run()
    {
      task.task.task.entry.dialog.getDisplayHelper().hideTooltip();
    }
 }
