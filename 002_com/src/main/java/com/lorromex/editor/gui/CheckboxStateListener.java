/*
 * Keeps the action panel's rescale width field enabled only while the rescale radio is selected,
 * re-checking on every change event.
 */
package com.lorromex.editor.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckboxStateListener implements ChangeListener {

    private final ActionPanel editor;

    CheckboxStateListener(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        editor.rescaleWidthField.setEnabled(editor.rescaleRadio.isSelected());
        // A disabled field is also emptied, so it holds no width while the radio is off.
        if (!(editor.rescaleWidthField.isEnabled()))
            editor.rescaleWidthField.setText("");
    }

}
