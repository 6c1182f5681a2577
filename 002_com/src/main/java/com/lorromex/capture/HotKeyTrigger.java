package com.lorromex.capture;

import com.lorromex.StringCallback;

import java.awt.EventQueue;

/**
 * Runs one hot key of the editor's recorder on the event thread: one of the recorder's own keys,
 * or an action added with addHotKeyAction.
 */
class HotKeyTrigger implements StringCallback {
    static final int PAUSE = 0;
    static final int RECORD = 1;
    static final int RESET = 2;
    static final int DONE = 3;
    static final int ANNOTATE = 4;

    final CaptureSession owner;
    final int key;
    final Runnable action;

    HotKeyTrigger(CaptureSession owner, int key) {
        this.owner = owner;
        this.key = key;
        this.action = null;
    }

    HotKeyTrigger(CaptureSession owner, Runnable action) {
        this.owner = owner;
        this.key = -1;
        this.action = action;
    }

    @Override
    public void accept(String hotKey) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                trigger();
            }
        });
    }

    void trigger() {
        if (action != null) {
            action.run();
        } else if (key == PAUSE || key == RECORD) {
            owner.togglePause(key == PAUSE);
        } else if (key == RESET) {
            owner.controlFrame.triggerCancel();
        } else if (key == ANNOTATE) {
            // As the Draw & Zoom item: opens the drawing layer, or closes it.
            if (owner.controller.isPaused()) {
                owner.controller.resume();
            } else {
                owner.controller.pause();
            }
        } else {
            owner.simulateDoneClick();
        }
    }
}
