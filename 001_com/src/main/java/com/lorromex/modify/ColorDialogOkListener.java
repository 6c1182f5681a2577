/*
 * Handles the color dialog's OK button by copying the panel's text and background colors into the
 * editor options and passing those options to the editor's callback. It then disposes the dialog.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorDialogOkListener implements ActionListener {
    final TextColorPanel panel;
    final ColorDialogOpener parent;

    ColorDialogOkListener(ColorDialogOpener parent, final TextColorPanel panel) {
        this.parent = parent;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.parent.editor.m_options.textColor = this.panel.getTextColor();
        this.parent.editor.m_options.backColor = this.panel.getBackColor();
        // The callback runs only after both colors are stored, so it sees the new pair together.
        this.parent.editor.m_callback.apply(this.parent.editor.m_options);
        this.parent.dialog.dispose();
    }
}
