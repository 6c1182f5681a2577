package com.lorromex.editor;

import java.awt.EventQueue;

import javax.swing.JButton;

/**
 * Focuses the copy button of a new entry and shows the intro tooltip if needed.
 */
class QuickShareFocusTask implements Runnable
{
  final QuickShareEntry entry;
  final JButton button;

  QuickShareFocusTask(QuickShareEntry entry, JButton button)
  {
    this.entry = entry;
    this.button = button;
  }

  public void run()
  {
   // Focus is only requested, and it is not granted when the window isn't focused.
   button.requestFocusInWindow();

   if (entry.dialog.shouldShowIntro())
   {
     // The intro is queued again, so it shows after the focus change has been handled.
     EventQueue.invokeLater(new QuickShareIntroTask(this));
   }
 }
}
