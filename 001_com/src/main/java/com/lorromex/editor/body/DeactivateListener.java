package com.lorromex.editor.body;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * The entry that loses the focus is no longer highlighted, unless it is selected.
 */
class DeactivateListener extends FocusAdapter {
    final RecordingsBody body;
    final EditButton button;

    DeactivateListener(RecordingsBody body, EditButton button) {
        this.body = body;
        this.button = button;
    }

    @Override
    public void focusLost(FocusEvent e) {
        button.setHighlighted(Editor.getSelectedLocations().contains(ObjectButtonMapper.getLocationObject(button)));
    }
}
