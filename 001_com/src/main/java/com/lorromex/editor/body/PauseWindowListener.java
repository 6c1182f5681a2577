/*
 * Window listener for the recorder's pause frame: closing the frame asks CloseManager to close the
 * whole recorder, and restoring it from the iconified state opens CaptureSession, but only while
 * RecorderBody.paused is true.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.CloseManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PauseWindowListener extends WindowAdapter {

    final RecorderBody body;

    PauseWindowListener(RecorderBody body) {
        this.body = body;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        Logger3.info((Object) "Pause frame closed so close recorder.");
        CloseManager.requestClose();
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
        Logger3.info((Object) "Pause frame clicked so pausing.");
        if (body.paused) {
            CaptureSession.show();
        }
    }
}
