package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecorderTimerListener implements ActionListener {
    RecorderTimerListener(RecorderBody recorderBody) { this.body = recorderBody; }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // While the capture runs (paused is set as it starts), each tick brings its controls to the front.
        if (this.body.paused) this.body.applet.refreshPaused(true);
    }

    final RecorderBody body;
}
