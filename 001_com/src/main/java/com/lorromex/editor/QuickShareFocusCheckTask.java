package com.lorromex.editor;

/**
 * Determines if the quickshare window is still active. Used to hide the window
 * after it has succeeded.
 */
 class QuickShareFocusCheckTask implements Runnable
 {
   final QuickShareStatusListener listener;

   QuickShareFocusCheckTask(QuickShareStatusListener listener)
   {
     this.listener = listener;
   }

   /**
    * Runs when the close timer fires. Closing waits while any name field holds focus, so an edit
    * in progress is not cut off.
    */
   public void run()
    {
      boolean focused = false;

      // search for our text fields to determine if anyone has focus

      for (QuickShareEntry entry : listener.dialog.tasks)
       {
         if (entry.nameField.isFocusOwner())
          {
            focused = true;
          }
       }

      // whoops, try again later...

      if (focused)
       {
         // closeTimer stays set, so the status listener does not start a second timer.
         listener.dialog.closeTimer.restart();
         return;
       }

      // don't close if the window is already hidden

      if (!listener.dialog.window.isVisible()) return;

      // close ourselves...

      listener.dialog.closeWindow();
    }
 }
