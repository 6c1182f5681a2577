package com.lorromex.editor.body;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import com.lorromex.display.EditButton;

/**
 * The entry that gains the focus is highlighted.
 */
class ActivateListener extends FocusAdapter {
    final RecordingsBody body;
    final EditButton button;

    ActivateListener(RecordingsBody body, EditButton button) {
        this.body = body;
        this.button = button;
    }

    @Override
    public void focusGained(FocusEvent e) {
        button.setHighlighted(true);
    }
}
