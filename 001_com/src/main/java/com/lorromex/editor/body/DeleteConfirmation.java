/*
 * Close watcher whose allowsClose always returns false, vetoing the close and showing a choice
 * dialog instead; DeleteDecisionListener performs the delete and the real close if the user
 * agrees.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.CloseWatcher;

class DeleteConfirmation implements CloseWatcher {

    final String title;
    final String message;
    final String detail;
    final RecorderBody body;

    DeleteConfirmation(RecorderBody body, String title, String message, String detail) {
        this.body = body;
        this.title = title;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public boolean allowsClose() {
        Alerts.showChoice(title, message, detail, new DeleteDecisionListener(this));
        return false;
    }
}
