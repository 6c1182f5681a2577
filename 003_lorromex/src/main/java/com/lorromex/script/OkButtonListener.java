package com.lorromex.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK saves the script and closes the editor.
 */
class OkButtonListener implements ActionListener
{
   final ScriptEditor editor;

   OkButtonListener(final ScriptEditor editor) {
      this.editor = editor;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      this.editor.saveAndClose();
   }
}
