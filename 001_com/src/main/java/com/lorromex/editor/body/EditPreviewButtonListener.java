package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Submit on the channel form: the recording is published.
 */
class EditPreviewButtonListener implements ActivationListener {
    final Edit2PreviewBody body;

    EditPreviewButtonListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        body.publish();
    }
}
