/*
 * Replaces the form panel contents with a decode-failure report for the owner's form key, wrapped
 * in a form and followed by the button row, then moves keyboard focus to the panel.
 */
package com.lorromex.editor.body;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

class RefreshButtonsRunnable implements Runnable {
    final Edit2PreviewBody owner;

    RefreshButtonsRunnable(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.formPanel.removeAll();
        owner.formPanel.add(owner.wrapInForm(owner.reportDecodeFailure(owner.formKey)));
        owner.formPanel.add(owner.createButtonRow());
        SOMKeyboardFocusManager.focusComponent(owner.formPanel);
    }
}
