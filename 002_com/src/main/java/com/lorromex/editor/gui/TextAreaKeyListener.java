package com.lorromex.editor.gui;

/**
 * The publish form's Tab handling (see TextKeyListener) for the description and note areas of the
 * action panel.
 */
class TextAreaKeyListener extends TextKeyListener {
    TextAreaKeyListener(ActionPanel panel) {
        super(null);
    }
}
