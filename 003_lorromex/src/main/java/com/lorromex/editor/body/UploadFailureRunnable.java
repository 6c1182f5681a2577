package com.lorromex.editor.body;

import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorManager;

/**
 * The upload could not start: the user is told and the screen goes back.
 */
class UploadFailureRunnable implements Runnable {
    final UploadStarter owner;

    UploadFailureRunnable(UploadStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogHost.showMessage(owner.body.settings.getText(owner.body.bodyId, "start.failed.html"));
        EditorManager.goBack();
    }
}
