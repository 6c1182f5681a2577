/*
 * Toolbar handler offering one button per RichTextValueType.Alignment constant, built in the
 * enum's declaration order. Each button stores its alignment as a client property under
 * ALIGNMENT_KEY, and its listener commits that alignment. updateSelection marks as tabbed only the
 * button whose stored alignment equals the current value, so the buttons act as a single-choice
 * group. The buttons field is shared between creation and updateSelection, so createButtons must
 * run before any selection update.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.text.RichTextOverlayEditor;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.RichTextValueType.Alignment;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class TextAlignmentValueHandler extends ToolBarValueHandler {
   /**
    * Keying the client property with the class name plus "#alignment" keeps it apart from other
    * client properties on the same button.
    */
   private static final String ALIGNMENT_KEY = TextAlignmentValueHandler.class.getName() + "#alignment";
   EditButton[] buttons;

   public TextAlignmentValueHandler() {
      super("text-alignment");
   }

   protected EditButton[] createButtons(EditValuesControl control, JToolBar toolBar, JPanel panel, Overlay overlay, EditValueType valueType) {
      RichTextValueType.Alignment[] alignments = RichTextValueType.Alignment.values();
      this.buttons = new EditButton[alignments.length];

      for(int index = 0; index < alignments.length; ++index) {
         this.buttons[index] = this.createAlignmentButton(control, overlay, valueType, alignments[index]);
      }

      this.updateSelection(control);
      return this.buttons;
   }

   /**
    * Only LEFT, CENTERED, RIGHT and JUSTIFIED map to a display-property key; any other Alignment
    * constant throws IllegalStateException when the toolbar is built.
    */
   private EditButton createAlignmentButton(EditValuesControl control, Overlay overlay, EditValueType valueType, RichTextValueType.Alignment alignment) {
      String key;
      if(alignment == RichTextValueType.Alignment.LEFT) {
         key = "edit2.overlay.text.alignment.left";
      } else if(alignment == RichTextValueType.Alignment.CENTERED) {
         key = "edit2.overlay.text.alignment.centered";
      } else if(alignment == RichTextValueType.Alignment.RIGHT) {
         key = "edit2.overlay.text.alignment.right";
      } else {
         if(alignment != RichTextValueType.Alignment.JUSTIFIED) {
            throw new IllegalStateException("Unsupported alignment " + alignment);
         }

         key = "edit2.overlay.text.alignment.justified";
      }

      EditButton button = new EditButton(control.getDisplayProperties(), key);
      button.putClientProperty(ALIGNMENT_KEY, alignment);
      button.setActivationListener(new TextAlignmentButtonListener(this, control, alignment));
      return button;
   }

   /**
    * The callback's raw value passes through RichTextOverlayEditor.getCurrentValue before the
    * comparison, and buttons are compared by identity against the enum constant.
    */
   final void updateSelection(EditValuesControl control) {
      RichTextValueType.Alignment current = (RichTextValueType.Alignment)RichTextOverlayEditor.getCurrentValue(RichTextValueType.alignment, control.getCallback().getValue(RichTextValueType.alignment));
      EditButton[] allButtons = this.buttons;
      int count = allButtons.length;

      for(int index = 0; index < count; ++index) {
         EditButton button = allButtons[index];
         button.setTabbed((RichTextValueType.Alignment)button.getClientProperty(ALIGNMENT_KEY) == current);
      }

   }

   @Override
   protected JComponent[] createComponents(EditValuesControl control, JToolBar toolBar, JPanel panel, Overlay overlay, EditValueType valueType) {
      return this.createButtons(control, toolBar, panel, overlay, valueType);
   }
}
