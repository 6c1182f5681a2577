/*
 * Action listener that asks the script body to refresh its last-saved state on each event it
 * receives.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptTickListener implements ActionListener {
    final Edit2ScriptBody owner;

    ScriptTickListener(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.refreshLastSaved();
    }
}
