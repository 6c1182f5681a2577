/*
 * Sets rounded corners in the editor's text options from the checkbox and passes the updated
 * options to the editor's callback.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RoundCornersListener implements ActionListener {
    final TextAndFontEditor editor;

    RoundCornersListener(TextAndFontEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A checked box stores 10 and an unchecked box stores 0.
        this.editor.m_options.roundedCorners = (this.editor.m_roundCornersCheckBox.isSelected() ? 10 : 0);
        this.editor.m_callback.apply(this.editor.m_options);
    }
}
