package com.lorromex.editor.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HdSizeListener implements ChangeListener {
    boolean selected;
    final ActionPanel editor;

    HdSizeListener(ActionPanel editor) {
        this.editor=editor;
        this.selected =false;
    }

    public void stateChanged(ChangeEvent e) {

        // Change events can repeat for the same state. The preview is refreshed only when the
        // checkbox state differs from the last one seen.
        if(selected != editor.hdSizeRadio.isSelected()) {
            editor.updateOutputSize();
            selected = editor.hdSizeRadio.isSelected();
        }
    }
}
