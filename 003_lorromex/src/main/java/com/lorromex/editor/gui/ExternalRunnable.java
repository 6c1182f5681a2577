package com.lorromex.editor.gui;

import com.lorromex.editor.EditorManager;

class ExternalRunnable implements Runnable {
    final PublishPanel publishPanel;

    ExternalRunnable(PublishPanel publishPanel) {
        this.publishPanel = publishPanel;
    }

    /**
     * Only refreshes the editor display; the held panel goes unused.
     */
    public void run() {
        EditorManager.refreshDisplay();
    }

}
