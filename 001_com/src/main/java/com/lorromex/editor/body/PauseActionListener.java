/*
 * Action handler that opens CaptureSession only while RecorderBody.paused is true; otherwise the
 * action is ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CaptureSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PauseActionListener implements ActionListener {

    final RecorderBody body;

    PauseActionListener(RecorderBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (body.paused) {
            CaptureSession.show();
        }
    }

}
