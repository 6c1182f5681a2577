package com.lorromex.editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Runs the rename action when the edit text field loses focus.
 */
class QuickShareNameFocusListener extends FocusAdapter
 {
   final QuickShareEntry entry;
   final Runnable action;

   QuickShareNameFocusListener(QuickShareEntry entry, Runnable action)
   {
     this.entry = entry;
     this.action = action;
   }

   /**
    * Every focus loss saves. After Escape the text has already been restored, so nothing changes.
    */
   public void focusLost(FocusEvent e)
    {
      action.run();
    }
 }
