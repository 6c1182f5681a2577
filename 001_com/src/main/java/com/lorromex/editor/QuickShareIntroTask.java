/*
 * Shows the intro tooltip text from display properties, anchored at the copy button. It does
 * nothing when no text is configured, and otherwise passes a follow-up task that hides the tooltip
 * later.
 */
package com.lorromex.editor;

/**
 * Displays the introductory tooltip of quickshare.
 */
class QuickShareIntroTask implements Runnable
{
  final QuickShareFocusTask task;

  QuickShareIntroTask(QuickShareFocusTask task)
  {
    this.task = task;
  }

  public void run()
  {
    // show the intro tooltip

    String html = task.entry.dialog.displayProperties.getString("quickshare", "intro.tooltip.html");

    if (html == null)
      return;

    task.entry.dialog.getDisplayHelper().showTooltip(html, task.button, null,               new QuickShareIntroDoneTask(this));
  }
}
