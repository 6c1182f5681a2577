package com.lorromex.script;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * An empty section shows a grey hint while it doesn't have the focus; selected is true while the
 * hint is shown, so the hint is never taken for script text.
 */
class SectionTextFocusListener implements FocusListener
{
   final ScriptSection section;

   SectionTextFocusListener(final ScriptSection section) {
      this.section = section;
   }

   public void focusGained(final FocusEvent focusEvent) {
      if (this.section.selected) {
         this.section.textArea.setText("");
         this.section.textArea.setForeground(Color.black);
         this.section.selected = false;
      }
   }

   /**
    * focusEvent may be null: the section calls this once when it starts without text.
    */
   public void focusLost(final FocusEvent focusEvent) {
      if (this.section.textArea.getText().length() == 0) {
         this.section.selected = true;
         this.section.textArea.setForeground(Color.gray);
         this.section.textArea.setText(this.section.strings.resolveString(ScriptSection.resourcePrefix, "text.empty", "Type the script for this section"));
      }
   }
}
