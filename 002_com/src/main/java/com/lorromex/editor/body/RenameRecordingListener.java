package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;
import com.lorromex.editor.EditorController;

/**
 * The rename action: the recording takes the new name and the header shows it.
 */
class RenameRecordingListener implements EntryListener {
    final DetailBody body;

    RenameRecordingListener(DetailBody body) {
        this.body = body;
    }

    @Override
    public void routeEvent(String key, String value) {
        if (value == null || value.trim().isEmpty())
            return;
        body.captureInfo.setName(value.trim());
        EditorController.updateHeader("preview", body.settings.getText(body.bodyId, "header.name"), body.truncateName(value.trim()));
    }
}
