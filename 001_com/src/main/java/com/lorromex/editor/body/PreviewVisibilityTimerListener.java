package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The busy timer: the loading panel shows while the body is busy.
 */
class PreviewVisibilityTimerListener implements ActionListener {
    final Edit2PreviewBody body;

    PreviewVisibilityTimerListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        body.setLoadingVisible(body.busy);
    }
}
