/*
 * Handed to showTooltip by the intro task; uses DelayedRunner to schedule the tooltip hide 10000
 * ms later.
 */
package com.lorromex.editor;

import com.lorromex.common.DelayedRunner;

/**
 * Hides the intro tooltip after a delay.
 */
 class QuickShareIntroDoneTask implements Runnable
 {
  final QuickShareIntroTask task;

  QuickShareIntroDoneTask(QuickShareIntroTask task)
  {
    this.task = task;
  }

  public void run()
  {
    DelayedRunner.runLater(10000, new QuickShareTooltipHideTask(this));
  }
}
