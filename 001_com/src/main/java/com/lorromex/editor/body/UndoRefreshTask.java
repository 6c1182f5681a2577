package com.lorromex.editor.body;

import java.awt.EventQueue;

/**
 * The selections were saved: the last-saved label and undo buttons follow, and the shot as it now
 * looks is saved under the new undo point.
 */
class UndoRefreshTask implements Runnable {
    final Edit2ShotBody body;

    UndoRefreshTask(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshUndoRedoButtons();
        EventQueue.invokeLater(new ScreenshotSaveTask(body));
    }
}
