/*
 * Button listener that abandons the current edit of a ScriptRecorderEditText by calling its
 * cancelEdit.
 */
package com.lorromex.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTextCancelListener implements ActionListener
{
   final ScriptRecorderEditText text;

   EditTextCancelListener(final ScriptRecorderEditText text) {
      this.text = text;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      this.text.cancelEdit();
   }
}
