package com.lorromex.editor;

import com.lorromex.common.ClipboardUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks if the clipboard still holds the copied link.
 */
class QuickShareCopyTimerListener implements ActionListener
{
  final QuickShareCopyLinkAction action;

  QuickShareCopyTimerListener(QuickShareCopyLinkAction action)
  {
    this.action = action;
  }

  public void actionPerformed(ActionEvent e)
  {
   String contents = ClipboardUtil.getContents();

   // A null clipboard counts as changed.
   if (contents != null && contents.equals(action.entry.url)) return;

   // data has changed or become empty, reset the button

   action.entry.copyTimer.stop();
   // Cleared before the reset, so the next copy starts a fresh timer.
   action.entry.copyTimer = null;
   action.entry.resetAction.run();
 }
}
