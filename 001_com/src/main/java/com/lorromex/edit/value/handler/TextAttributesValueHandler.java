/*
 * Toolbar handler that builds a single toggle button for one text-attribute value type. The
 * button's initial tabbed state comes from the value the editor callback currently holds, and a
 * TextAttributeButtonListener flips that state and commits it.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.text.RichTextOverlayEditor;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class TextAttributesValueHandler extends ToolBarValueHandler {
   public TextAttributesValueHandler() {
      super("text-attributes");
   }

   protected EditButton[] createButtons(EditValuesControl control, JToolBar toolBar, JPanel panel, Overlay overlay, EditValueType valueType) {
      String key;
      // Only bold, italic, underline and strikethrough are accepted; any other value type throws
      // IllegalStateException.
      if(valueType == RichTextValueType.text_bold) {
         key = "edit2.overlay.text.bold";
      } else if(valueType == RichTextValueType.text_italic) {
         key = "edit2.overlay.text.italic";
      } else if(valueType == RichTextValueType.text_underline) {
         key = "edit2.overlay.text.underline";
      } else {
         if(valueType != RichTextValueType.text_strikethrough) {
            throw new IllegalStateException("Unsupported attribute " + valueType);
         }

         key = "edit2.overlay.text.strikethrough";
      }

      EditButton button = new EditButton(control.getDisplayProperties(), key);
      Boolean enabled = (Boolean)RichTextOverlayEditor.getCurrentValue(valueType, control.getCallback().getValue(valueType));
      // A null current value counts as off, so the button starts untabbed.
      button.setTabbed(enabled != null && enabled.booleanValue());
      button.setActivationListener(new TextAttributeButtonListener(this, control, valueType));
      return new EditButton[]{button};
   }

   @Override
   protected JComponent[] createComponents(EditValuesControl control, JToolBar toolBar, JPanel panel, Overlay overlay, EditValueType valueType) {
      return this.createButtons(control, toolBar, panel, overlay, valueType);
   }
}
