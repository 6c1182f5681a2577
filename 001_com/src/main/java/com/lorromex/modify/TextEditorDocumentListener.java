/*
 * Forwards every document change, whether an insert, a removal or an attribute change, to the
 * editor's applyTextChange, so the editor handles each kind of edit the same way.
 */
package com.lorromex.modify;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextEditorDocumentListener implements DocumentListener
{
    final TextAndFontEditor editor;

    TextEditorDocumentListener(TextAndFontEditor editor) {
        this.editor = editor;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.editor.applyTextChange();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.editor.applyTextChange();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.editor.applyTextChange();
    }
}
