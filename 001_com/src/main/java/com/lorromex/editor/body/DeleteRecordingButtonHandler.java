package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

/**
 * Delete: the recording is deleted once the user confirms, and the library shows again.
 */
class DeleteRecordingButtonHandler implements ActivationListener {
    final Edit2PreviewBody body;

    DeleteRecordingButtonHandler(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        button.confirm(new DeleteTask(body));
    }

    static class DeleteTask implements Runnable {
        final Edit2PreviewBody body;

        DeleteTask(Edit2PreviewBody body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.closing = true;
            Editor.deleteRecording(body.recording);
            // The library was not on show to hear of it: it reloads once it shows again.
            Editor.openRecordings(Editor::refreshLibrary);
        }
    }
}
