/*
 * Action that clears the edit body's firstStopPushed flag, so EditCommandTask will not pop a back
 * state, and then cancels the running capture applet.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.Action;

class CaptureRestartCallback implements Action {
    CaptureRestartCallback(EditBody editBody) { this.body = editBody; }

    @Override
    public void perform() {
        this.body.firstStopPushed = false;
        ((CaptureApplet)AppletBody.getApplet()).cancel();
    }

    final EditBody body;
}
