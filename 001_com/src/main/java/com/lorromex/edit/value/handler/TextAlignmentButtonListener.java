/*
 * Activation listener for one horizontal text-alignment button. It commits its fixed alignment
 * through the editor callback, then asks the owning handler to recompute which alignment button is
 * tabbed.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.RichTextValueType.Alignment;

class TextAlignmentButtonListener implements ActivationListener {
   final EditValuesControl control;
   final RichTextValueType.Alignment alignment;
   final TextAlignmentValueHandler owner;

   TextAlignmentButtonListener(TextAlignmentValueHandler owner, EditValuesControl control, RichTextValueType.Alignment alignment) {
      this.owner = owner;
      this.control = control;
      this.alignment = alignment;
   }

   @Override
   public void onActivate(EditButton button) {
      // The value is committed before updateSelection runs, because updateSelection reads the
      // current alignment back through the callback; the reverse order would mark the old
      // alignment.
      this.control.getCallback().commitValue(RichTextValueType.alignment, this.alignment, false);
      this.owner.updateSelection(this.control);
   }
}
