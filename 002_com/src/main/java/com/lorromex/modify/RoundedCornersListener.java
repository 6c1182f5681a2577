/*
 * A checkbox action for the text editor. It sets the roundedCorners option to 10 when the box is
 * selected and 0 otherwise, then passes the options to the editor's callback.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RoundedCornersListener
implements ActionListener {
    final TextAndFontEditor editor;

    RoundedCornersListener(TextAndFontEditor e) {
        this.editor = e;
    }

    public void actionPerformed(ActionEvent e) {
        this.editor.m_options.roundedCorners = this.editor.m_roundCornersCheckBox.isSelected() ? 10 : 0;
        this.editor.m_callback.apply(this.editor.m_options);
    }
}
