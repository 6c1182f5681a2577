/*
 * Receives audio buffers and forwards them to the owner's audioCapture. On the first buffer after
 * a stop action is set, it ends the capture and either schedules the action on the event thread
 * or, while a webcam capture runs, stores it as deferredStopAction.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioBufferListener;

import java.awt.EventQueue;

class DeferredAudioWriter implements AudioBufferListener {
    final   ScriptAudioCapture   owner;

    DeferredAudioWriter(ScriptAudioCapture owner) {
        this.owner = owner;
    }

    @Override public void onBuffer(byte[] buffer, int read) {
        if (owner.stopAction != null) {
            // The action is cleared before anything else, so later buffers cannot run it a second
            // time.
            Runnable toDefer = owner.stopAction;
            owner.stopAction = null;

            // After onEnd, audioCapture is null, so the buffer that carried the stop is not
            // written.
            onEnd();

            // while the webcam capture is running, the stop action is run later
            if (owner.webcamCapture != null) {
                owner.deferredStopAction = toDefer;
                return;
            }
            EventQueue.invokeLater(toDefer);
        }

        if ((owner.audioCapture != null)) {
            // skip the requested number of buffers
            if (owner.captureStatus > 0) {
                --owner.captureStatus;
                return;
            }

            owner.audioCapture.onBuffer(buffer, read);
        }
    }

    @Override public void onEnd() {
        if (owner.audioCapture != null) {
            owner.audioCapture.onEnd();
            owner.audioCapture = null;
        }
    }
}
