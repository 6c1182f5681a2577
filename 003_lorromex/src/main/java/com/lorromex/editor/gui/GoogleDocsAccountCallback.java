package com.lorromex.editor.gui;

/** Choosing another Google account reloads the Drive folders saved for that account. */
class GoogleDocsAccountCallback implements Runnable {
    final ActionPanelController panel;

    GoogleDocsAccountCallback(ActionPanelController panel) {
        this.panel = panel;
    }

    public void run() {
        panel.loadGoogleDocsFolders();
    }
}
