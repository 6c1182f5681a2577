/*
 * Reacts to doCapture editor events by setting RecorderBody.paused, which PauseActionListener and
 * PauseWindowListener read before showing CaptureSession. When capture ends it queues tasks on the
 * event queue: ExitWhenNothingRecorded first when nothing was recorded, then
 * CloseRecorderFrameTask, which uses this object's window listener to detach from the pause frame.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger3;
import com.lorromex.display.NeedConfig;
import com.lorromex.editor.EditorEventListener;

import java.awt.EventQueue;
import java.awt.event.WindowListener;

class CaptureStatusListener implements EditorEventListener {

    final WindowListener listener;
    final RecorderBody body;

    CaptureStatusListener(RecorderBody body, WindowListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public void onEvent(String eventName, String... arguments) {
        if (eventName.equals(AppletParamNames.doCapture.name())) {
            // Every doCapture event must carry at least one argument, and "done" or "error" also
            // needs a second; any other state changes nothing.
            if (arguments[0].equals("starting")) {
                body.paused = true;
            } else if (arguments[0].equals("pausing")) {
                body.paused = false;
            } else if (arguments[0].equals("capturing")) {
                body.paused = true;
            } else if (arguments[0].equals("done") || arguments[0].equals("error")) {
                body.paused = false;

                // Returning here leaves paused false but queues neither the exit nor the frame
                // closing, so the recorder stays up while configuration is needed.
                if (NeedConfig.isConfigNeeded()) {
                    Logger3.info((Object) "Looks like need config so not really thinking this is done.");
                    return;
                }

                // Both tasks run in queue order; if the exit task calls System.exit the close task
                // never runs, otherwise the close task runs next.
                if (arguments[1].equals("0")) {
                    EventQueue.invokeLater(new ExitWhenNothingRecorded(this));
                }

                // close the pause frame
                EventQueue.invokeLater(new CloseRecorderFrameTask(this));
            }
        }
    }
}
