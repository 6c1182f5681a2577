package com.lorromex.doc;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

/**
 * The title field gets focus first, then all of its text is selected.
 */
class FocusSelectAllTask implements Runnable {
    FocusSelectAllTask(final PageEditDialog pageEditPanel) {
        super();
        this.dialog = pageEditPanel;
    }
    @Override
    public void run() {
        SOMKeyboardFocusManager.focusComponent((Component)this.dialog.nameField);
        this.dialog.nameField.selectAll();
    }
    
    final PageEditDialog dialog;
}
