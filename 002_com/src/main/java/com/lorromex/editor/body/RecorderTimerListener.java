package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecorderTimerListener implements ActionListener {
    RecorderTimerListener(RecorderBody recorderbody) { this.body = recorderbody; }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Each timer tick refreshes the applet only while recording is paused.
        if (this.body.paused) this.body.applet.refreshPaused(true);
    }

    final RecorderBody body;
}
