/*
 * A Runnable that moves keyboard focus to the host's name or title text field and selects all of
 * its text.
 */
package com.lorromex.doc;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusSelectAllTask implements Runnable {
    FocusSelectAllTask(final PageEditDialog pageEditPanel) {
        super();
        this.dialog = pageEditPanel;
        this.panel = null;
    }

    FocusSelectAllTask(final PageEditPanel panel) {
        super();
        this.dialog = null;
        this.panel = panel;
    }
    @Override
    public void run() {
        // panel takes priority; with the PageEditDialog constructor it is null and the dialog's
        // nameField is used instead.
        javax.swing.JTextField nameField = this.panel != null ? this.panel.titleField : this.dialog.nameField;
        SOMKeyboardFocusManager.focusComponent((Component)nameField);
        // Selecting after focusing leaves the whole existing text highlighted, so typing replaces
        // it.
        nameField.selectAll();
    }
    
    final PageEditDialog dialog;
    /** The page editor panel when built for one; dialog is then null. */
    final PageEditPanel panel;
}
