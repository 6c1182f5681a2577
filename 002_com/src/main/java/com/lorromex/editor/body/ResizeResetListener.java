package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset: the fields show the video's current size again.
 */
class ResizeResetListener implements ActionListener {
    final EditBody body;

    ResizeResetListener(EditBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        body.refreshVideoSize();
    }
}
