/*
 * When run, hands the perform method of a PlaybackResetTask bound to this runnable to
 * EditorManager, to be executed on the event thread.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

class DocRefreshRunnable implements Runnable {
    final DocBody body;

    DocRefreshRunnable(DocBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        EditorManager.runOnEventThread(new PlaybackResetTask(this)::perform);
    }
}
