package com.lorromex.editor.body;

/**
 * The capture is done: the recorder's done listener runs.
 */
class CaptureReadyTask implements Runnable {
    final CaptureStateListener owner;

    CaptureReadyTask(CaptureStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.body.doneListener != null)
            owner.body.doneListener.run();
    }
}
