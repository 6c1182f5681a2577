/*
 * Toggles the dialog's side-text panel, focusing its text area when shown, then resizes the page
 * image panel to what fitSize gives for the new state.
 */
package com.lorromex.doc;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SideTextToggleListener implements ActionListener {
    final Dimension baseSize;
    final PageEditDialog editor;

    SideTextToggleListener(PageEditDialog editor2, Dimension baseSize) {
        editor = editor2;
        this.baseSize = baseSize;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (editor.sideTextPanel.isVisible()) {
            editor.sideTextPanel.setVisible(false);
        } else {
            editor.sideTextPanel.setVisible(true);
            editor.sideTextArea.requestFocus();
        }

        // baseSize is the page size given when the dialog was built, so every toggle sizes from
        // the same base rather than from the current panel size.
        Dimension newPageSize = editor.dialogSizer.fitSize(baseSize, editor.sideTextPanel.isVisible());
        editor.pageImagePanel.setPreferredSize(newPageSize);
        editor.pageImagePanel.setSize(newPageSize);
    }
}
