/*
 * Shows the hover border on a section's index field while the pointer is over the section.
 */
package com.lorromex.script;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SectionHoverBorder extends MouseAdapter
{
   final ScriptSection section;

   SectionHoverBorder(final ScriptSection section) {
      super();
      this.section = section;
   }

   @Override
   public void mouseEntered(final MouseEvent mouseEvent) {
      this.section.indexField.setBorder(this.section.hoverBorder);
   }

   @Override
   public void mouseExited(final MouseEvent mouseEvent) {
      // While the field has focus, leaving leaves the border as it is. focusGained has already set
      // it to normal.
      if (this.section.indexField.isFocusOwner()) {
         return;
      }
      this.section.indexField.setBorder(this.section.normalBorder);
   }
}
