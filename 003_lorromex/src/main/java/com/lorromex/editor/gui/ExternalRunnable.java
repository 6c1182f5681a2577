/*
 * Runnable whose run calls EditorManager.refreshDisplay, so a display refresh can be passed to
 * code that takes a Runnable.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.EditorManager;

class ExternalRunnable implements Runnable {
    final ActionPanelController publishPanel;

    ExternalRunnable(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
    }

    public void run() {
        EditorManager.refreshDisplay();
    }

}
