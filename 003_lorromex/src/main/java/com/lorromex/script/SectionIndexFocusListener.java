package com.lorromex.script;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class SectionIndexFocusListener implements FocusListener
{
   final ScriptSection section;
   final int index;

   SectionIndexFocusListener(final ScriptSection section, final int index) {
      super();
      this.section = section;
      this.index = index;
   }

   public void focusGained(final FocusEvent focusEvent) {
      // Selecting everything lets typing replace the number.
      this.section.indexField.selectAll();
      this.section.indexField.setBorder(this.section.normalBorder);
   }

   public void focusLost(final FocusEvent focusEvent) {
      // A blank field reverts to the index given at construction. Other text goes to
      // Integer.valueOf; text it cannot parse also reverts to that index.
      if (this.section.indexField.getText().length() == 0) {
         this.section.indexField.setText(String.valueOf(this.index));
         return;
      }
      try {
         this.section.callbacks.selectSection(Integer.valueOf(this.section.indexField.getText()));
      } catch (final NumberFormatException e) {
         this.section.indexField.setText(String.valueOf(this.index));
      }
   }
}
