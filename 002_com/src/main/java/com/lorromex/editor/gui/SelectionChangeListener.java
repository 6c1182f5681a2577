package com.lorromex.editor.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectionChangeListener implements ChangeListener {
    boolean selected;
    final ActionPanel editor;

    SelectionChangeListener(ActionPanel editor) {
        this.editor=editor;
        this.selected =false;
    }

    public void stateChanged(ChangeEvent e) {

        // Change events can repeat for the same state. The preview is refreshed only when the
        // checkbox state differs from the last one seen.
        if(selected != editor.toggleCheck.isSelected()) {
            editor.refreshPreview();
            selected = editor.toggleCheck.isSelected();
        }
    }
}
