/*
 * Activation listener for one on/off text-attribute button: each activation flips the button's
 * tabbed state and commits the new state as a Boolean for its value type.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.value.type.EditValueType;

class TextAttributeButtonListener implements ActivationListener {
   final EditValuesControl control;
   final EditValueType valueType;
   final TextAttributesValueHandler owner;

   TextAttributeButtonListener(TextAttributesValueHandler owner, EditValuesControl control, EditValueType valueType) {
      this.owner = owner;
      this.control = control;
      this.valueType = valueType;
   }

   @Override
   public void onActivate(EditButton button) {
      // The flip comes first so the committed value is the new state: an untabbed button becomes
      // tabbed and commits TRUE, and activating it again commits FALSE.
      button.setTabbed(!button.isTabbed());
      this.control.getCallback().commitValue(this.valueType, Boolean.valueOf(button.isTabbed()), false);
   }
}
