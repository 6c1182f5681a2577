/*
 * Forwards every kind of document change (insert, remove and attribute change) to
 * TextFieldModel.notifyIfChanged. That method compares the current text with the last one it
 * reported before telling any listener.
 */
package com.lorromex.edit.display;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    final TextFieldModel model;

    DocumentChangeListener(TextFieldModel model) {
        this.model = model;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.model.notifyIfChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.model.notifyIfChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.model.notifyIfChanged();
    }
}
