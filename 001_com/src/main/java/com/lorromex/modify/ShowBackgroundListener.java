/*
 * On each click, copies the editor's show-background checkbox state into its text options and
 * passes the updated options to the editor's callback.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowBackgroundListener implements ActionListener {
    final TextAndFontEditor editor;

    ShowBackgroundListener(TextAndFontEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.editor.m_options.showBackground = this.editor.m_showBackgroundCheckBox.isSelected();
        this.editor.m_callback.apply(this.editor.m_options);
    }
}
