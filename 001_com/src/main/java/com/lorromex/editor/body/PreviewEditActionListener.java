package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Submit on the custom publisher's form: the recording is published.
 */
class PreviewEditActionListener implements ActivationListener {
    final Edit2PreviewBody body;

    PreviewEditActionListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        body.publish();
    }
}
