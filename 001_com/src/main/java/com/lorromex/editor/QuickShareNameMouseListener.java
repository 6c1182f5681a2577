/*
 * On mouse release, selects all of the name field while its trimmed text still equals the
 * recording's stored name, so an unedited name is easy to overwrite; edited text keeps the caret.
 */
package com.lorromex.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * Handles mouseReleased action for the edit text field.
 */
class QuickShareNameMouseListener extends MouseAdapter
 {
   final QuickShareEntry entry;
   final JTextField field;

   QuickShareNameMouseListener(QuickShareEntry entry, JTextField field)
   {
     this.entry = entry;
     this.field = field;
   }

   public void mouseReleased(MouseEvent e)
    {
      if (field.getText().trim().equals(entry.recording.getName()))
       {
        field.selectAll();
       }
    }
 }
