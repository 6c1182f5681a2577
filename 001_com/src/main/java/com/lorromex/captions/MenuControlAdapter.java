package com.lorromex.captions;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.EventQueue;

import javax.swing.JTextField;

/**
 * Keeps the language dropdown in step with the captions menu. It tracks whether the dropdown is
 * open and syncs the name field with the chosen language.
 */
class MenuControlAdapter extends DefaultMenuBarListener
{
   MenuControlAdapter(CaptionsMenu menu, JTextField nameTextField)
   {
      this.menu = menu;
      field = nameTextField;
   }

   final CaptionsMenu menu;
   final JTextField field;

   @Override
   public boolean canOpen(MenuBarControl menuBarControl)
   {
      if (CaptionsMenu.StartWithType.speechtotext.getAvailabilityMessage(menu.displayProperties) == null)
      {
         // No message for speech to text, so reset the speech helper
         menu.speechButton.activate();
      }
      // Turn off auto-opening of submenus once the menu is showing
      EventQueue.invokeLater(new MenuHideRunnable(this, menuBarControl));
      // Keep track of the fact that the language menu is open.
      menu.languageMenuOpen = true;
      return true;
   }

   @Override
   public boolean canSelectItem(MenuBarControl menuBarControl, String value)
   {
      String newCode = SpeechCodes.toSpeechCode(value);
      // This must be read before selectedLanguage is overwritten below, or the comparison would
      // use the new language.
      String oldCode = SpeechCodes.toSpeechCode(menu.selectedLanguage);
      // The name is replaced only while it still equals the old language's code, so a name the
      // user typed is kept.
      if (field.getText().equals(oldCode))
      {
         // User didn't modify the name so we update it to match the new code
         field.setText(newCode);
      } // Otherwise don't overwrite their change.

      // Save this for when we create it to go with the captions being produced.
      menu.selectedLanguage = value;

      // Update the EDP type so it indicates our selected language
      menuBarControl.getEditButton().setReplacements(menu.languageEdpType());
      return true;
   }

   @Override
   public void onMenuHidden(MenuBarControl menuBarControl)
   {
      // The language menu is closed now.
      menu.languageMenuOpen = false;
   }
}
