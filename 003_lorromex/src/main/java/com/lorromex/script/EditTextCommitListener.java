/*
 * Button listener that commits the current edit of a ScriptRecorderEditText by calling its
 * saveText.
 */
package com.lorromex.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTextCommitListener implements ActionListener
{
   final ScriptRecorderEditText text;

   EditTextCommitListener(final ScriptRecorderEditText text) {
      this.text = text;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      this.text.saveText();
   }
}
