package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The task to fetch the url of the quickshare recording.
 */
class QuickShareUrlTask implements Runnable
{
  final JButton button;
  final QuickShareEntry entry;

  QuickShareUrlTask(QuickShareEntry entry, JButton button)
  {
    this.entry = entry;
    this.button = button;
  }

  /**
   * Runs on the dialog's executor. On success it enables the button and clicks it, copying the
   * link automatically. On any exception the button stays disabled and the error is only logged.
   */
  public void run()
  {
   try
    {
      entry.url = entry.publishJob.fetchUrl();

      // enable the copy button

      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          button.setEnabled(true);
          button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

          // copy the link right away

          button.doClick();
        }
      });
    }
   catch (Exception ex)
    {
      Logger3.error("Failed to get url for quick share!", ex);
    }
 }
}
