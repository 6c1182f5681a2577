package com.lorromex.script;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in a section's index field moves the section to the typed position; an empty field, or
 * text that is no number (a lone sign), does nothing.
 */
class ControlPanel implements ActionListener
{
   final ScriptSection parent;

   ControlPanel(final ScriptSection parent) {
      this.parent = parent;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      String text = this.parent.indexField.getText();
      if (text.length() > 0) {
         try {
            this.parent.callbacks.selectSection(Integer.valueOf(text));
         } catch (final NumberFormatException e) {
         }
      }
   }
}
