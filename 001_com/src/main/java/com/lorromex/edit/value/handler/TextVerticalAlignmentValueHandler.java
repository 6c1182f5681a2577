/*
 * Toolbar handler offering one button per RichTextValueType.VerticalAlignment constant, in
 * declaration order. Each button stores its alignment under VERTICAL_ALIGNMENT_KEY and uses a
 * VerticalAlignmentClickHandler as its activation listener. updateSelection tabs only the button
 * matching the callback's current vertical alignment. The buttons array is filled by
 * createButtons, which must run before updateSelection.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.RichTextValueType.VerticalAlignment;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class TextVerticalAlignmentValueHandler extends ToolBarValueHandler {
   /**
    * The key takes TextAlignmentValueHandler's class name, but its "#verticalAlignment" suffix
    * still keeps it distinct from the horizontal handler's "#alignment" key.
    */
   private static final String VERTICAL_ALIGNMENT_KEY = TextAlignmentValueHandler.class.getName() + "#verticalAlignment";
   EditButton[] buttons;

   public TextVerticalAlignmentValueHandler() {
      super("text-vertical-alignment");
   }

   protected EditButton[] createButtons(EditValuesControl control, JToolBar toolBar, JPanel panel, Overlay overlay, EditValueType valueType) {
      RichTextValueType.VerticalAlignment[] alignments = RichTextValueType.VerticalAlignment.values();
      this.buttons = new EditButton[alignments.length];

      for(int index = 0; index < alignments.length; ++index) {
         this.buttons[index] = this.createAlignmentButton(control, overlay, valueType, alignments[index]);
      }

      this.updateSelection(control);
      return this.buttons;
   }

   /**
    * Only TOP, MIDDLE and BOTTOM have keys; any other constant throws IllegalStateException.
    */
   private EditButton createAlignmentButton(EditValuesControl control, Overlay overlay, EditValueType valueType, RichTextValueType.VerticalAlignment alignment) {
      String key;
      if(alignment == RichTextValueType.VerticalAlignment.TOP) {
         key = "edit2.overlay.text.valignment.top";
      } else if(alignment == RichTextValueType.VerticalAlignment.MIDDLE) {
         key = "edit2.overlay.text.valignment.middle";
      } else {
         if(alignment != RichTextValueType.VerticalAlignment.BOTTOM) {
            throw new IllegalStateException("Unsupported alignment " + alignment);
         }

         key = "edit2.overlay.text.valignment.bottom";
      }

      EditButton button = new EditButton(control.getDisplayProperties(), key);
      button.putClientProperty(VERTICAL_ALIGNMENT_KEY, alignment);
      button.setActivationListener(new VerticalAlignmentClickHandler(this, control, alignment));
      return button;
   }

   final void updateSelection(EditValuesControl control) {
      // The callback value is used as returned, without going through
      // RichTextOverlayEditor.getCurrentValue. A null value therefore leaves every button
      // untabbed, since each stored alignment is non-null.
      RichTextValueType.VerticalAlignment current = (RichTextValueType.VerticalAlignment)control.getCallback().getValue(RichTextValueType.vertical_alignment);
      EditButton[] allButtons = this.buttons;
      int count = allButtons.length;

      for(int index = 0; index < count; ++index) {
         EditButton button = allButtons[index];
         button.setTabbed((RichTextValueType.VerticalAlignment)button.getClientProperty(VERTICAL_ALIGNMENT_KEY) == current);
      }

   }

   @Override
   protected JComponent[] createComponents(EditValuesControl control, JToolBar toolBar, JPanel panel, Overlay overlay, EditValueType valueType) {
      return this.createButtons(control, toolBar, panel, overlay, valueType);
   }
}
