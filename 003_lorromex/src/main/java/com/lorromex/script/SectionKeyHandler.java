/*
 * Key handling for a section's text area: an empty section can be deleted with Backspace or
 * Delete, and the up and down arrows move to the neighbouring section once the caret can go no
 * further.
 */
package com.lorromex.script;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SectionKeyHandler extends KeyAdapter
{
   final ScriptSection section;
   int lastCaretPos;

   SectionKeyHandler(final ScriptSection section) {
      super();
      this.lastCaretPos = 0;
      this.section = section;
   }

   @Override
   public void keyPressed(final KeyEvent keyEvent) {
      // Codes 8 and 127 are VK_BACK_SPACE and VK_DELETE, and only an empty text area deletes its
      // section. The key is consumed so it does not also edit the text.
      if (keyEvent.getKeyCode() == 8 || keyEvent.getKeyCode() == 127) {
         if (this.section.textArea.getText().length() == 0) {
            keyEvent.consume();
            this.section.callbacks.deleteSection(true);
         }
      }
      else if (keyEvent.getKeyCode() == 38 || keyEvent.getKeyCode() == 40) {
         this.lastCaretPos = this.section.textArea.getCaretPosition();
      }
   }

   @Override
   public void keyReleased(final KeyEvent keyEvent) {
      // If the caret did not move, it is already on the first or last line, so focus passes on:
      // Down goes to the next section and Up to the previous one.
      if ((keyEvent.getKeyCode() == 38 || keyEvent.getKeyCode() == 40) && this.lastCaretPos == this.section.textArea.getCaretPosition()) {
         this.section.callbacks.moveFocus(keyEvent.getKeyCode() == 40);
      }
   }
}
