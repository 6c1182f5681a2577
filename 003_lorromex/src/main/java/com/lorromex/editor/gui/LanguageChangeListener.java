/*
 * Saves the language combo's selected item as the "Language" setting whenever an action fires.
 * Index 0 and no selection (-1) are skipped, so choosing the first entry never overwrites a stored
 * language.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.EditorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageChangeListener
   implements ActionListener
{
   LanguageChangeListener(ActionPanelController editor) {
      this.editor = editor;
   }
   public void actionPerformed(ActionEvent e) {
      if (editor.languageCombo.getSelectedIndex() > 0) {
         EditorManager.getSettings().put("Language", editor.languageCombo.getSelectedItem().toString());
         EditorManager.getSettings().save();
      }
   }
   final ActionPanelController editor;
}
