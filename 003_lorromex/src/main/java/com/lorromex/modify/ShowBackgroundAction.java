/*
 * Copies the show-background checkbox state into the options, then pushes the options to the
 * callback.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowBackgroundAction implements ActionListener {
    final TextAndFontEditor editor;

    ShowBackgroundAction(TextAndFontEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        this.editor.m_options.showBackground = this.editor.m_showBackgroundCheckBox.isSelected();
        this.editor.m_callback.apply(this.editor.m_options);
    }
}
