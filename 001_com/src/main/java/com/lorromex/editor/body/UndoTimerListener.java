package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener whose only job is asking the body to update its last-saved state.
 */
class UndoTimerListener implements ActionListener {
    final Edit2ShotBody body;

    UndoTimerListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        body.refreshUndoState();
    }
}
