/*
 * Runs when the add-new button is activated: it saves the menu's pending start type and selected
 * language to the editor preferences, then asks the menu's actions to add captions. The new
 * captions take their name from the text field and use that same language and start type. The
 * preferences are written and applied before onAddCaptions runs, so the saved choices are already
 * stored when adding begins.
 */
package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

import javax.swing.JTextField;

class AddNewClickListener implements ActivationListener
{
   AddNewClickListener(CaptionsMenu menu, JTextField nameTextField)
   {
      this.menu = menu;
      nameField = nameTextField;
   }

   final CaptionsMenu menu;
   final JTextField nameField;

   @Override
   public void onActivate(EditButton button)
   {
      Logger3.info("==== CaptionsMenu - Add New Starting");
      Editor.getPrefs()
         .put("CaptionsMenuUseAddType", menu.pendingStartType)
         .put("CaptionsMenuUseLang", menu.selectedLanguage)
         .apply();
      menu.actions.onAddCaptions(nameField.getText(), menu.selectedLanguage, menu.pendingStartType);
   }
}
