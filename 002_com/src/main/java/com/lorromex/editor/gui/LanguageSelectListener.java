/*
 * When the language combo box fires an action, this stores the chosen item's text as the
 * "Language" setting and saves the settings at once.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.EditorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageSelectListener implements ActionListener {

    private final ActionPanel editor;

    LanguageSelectListener(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // Index 0 and the -1 of an empty selection are both skipped, so the first entry is never
        // saved as a language.
        if (editor.languageCombo.getSelectedIndex() > 0) {
            EditorController.getSettings().set("Language", editor.languageCombo.getSelectedItem().toString());
            EditorController.getSettings().save();
        }
    }

}
