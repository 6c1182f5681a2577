package com.lorromex.editor.body;

import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorManager;

/**
 * The export could not start: the user is told and the screen goes back.
 */
class ExportFailureRunnable implements Runnable {
    final ExportStarter owner;

    ExportFailureRunnable(ExportStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogHost.showMessage(owner.body.displayProperties.getText(owner.body.bodyName, "start.failed.html", "Sorry, the video could not be saved."));
        EditorManager.goBack();
    }
}
