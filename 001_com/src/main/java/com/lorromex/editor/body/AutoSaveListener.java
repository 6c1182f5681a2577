/*
 * Action listener that asks the owning body to schedule visibility with true on each event it
 * receives.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoSaveListener implements ActionListener {
    final Edit2PreviewBody owner;

    AutoSaveListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.scheduleVisibility(true);
    }
}
