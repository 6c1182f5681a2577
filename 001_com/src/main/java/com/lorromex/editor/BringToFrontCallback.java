/*
 * Retries raising the frame once Editor.refreshBodyThen finishes, by queuing a fresh
 * BringToFrontTask.
 */
package com.lorromex.editor;

class BringToFrontCallback implements Runnable {

    final BringToFrontTask bringToFrontTask;

    BringToFrontCallback(BringToFrontTask bringToFrontTask) {
        this.bringToFrontTask = bringToFrontTask;
    }

    @Override
    public void run() {
        EditorFrameManager.bringToFront();
    }
}
