package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

/**
 * Cancel: the preview closes; when the setting asks for it, the user confirms first.
 */
class CancelRecordingButtonHandler implements ActivationListener {
    final Edit2PreviewBody body;
    final boolean requireCancel;

    CancelRecordingButtonHandler(Edit2PreviewBody body, boolean requireCancel) {
        this.body = body;
        this.requireCancel = requireCancel;
    }

    @Override
    public void onActivate(EditButton button) {
        if (requireCancel)
            button.confirm(new CloseTask(body));
        else
            new CloseTask(body).run();
    }

    static class CloseTask implements Runnable {
        final Edit2PreviewBody body;

        CloseTask(Edit2PreviewBody body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.closing = true;
            Editor.goBack();
        }
    }
}
