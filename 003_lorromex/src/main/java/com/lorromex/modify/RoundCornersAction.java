/*
 * The round-corners checkbox sets the corner radius to 10 when selected or 0 when cleared, then
 * pushes the options to the callback.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RoundCornersAction implements ActionListener {
    final TextAndFontEditor editor;

    RoundCornersAction(TextAndFontEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        this.editor.m_options.roundedCorners = this.editor.m_roundCornersCheckBox.isSelected() ? 10 : 0;
        this.editor.m_callback.apply(this.editor.m_options);
    }
}
