/*
 * On any action it is registered for, closes the editor's dialog through closeDialog and ignores
 * the event's details.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextEditorActionListener implements ActionListener {
    final TextAndFontEditor editor;

    TextEditorActionListener(TextAndFontEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.editor.closeDialog();
    }
}
