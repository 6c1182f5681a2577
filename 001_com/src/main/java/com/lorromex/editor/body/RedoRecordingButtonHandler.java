package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

/**
 * Redo: the recorder opens again for this recording.
 */
class RedoRecordingButtonHandler implements ActivationListener {
    final Edit2PreviewBody body;

    RedoRecordingButtonHandler(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        RecorderBody.setLocation(body.recording);
        Editor.openRecordingInState(EditorDisplayProperties.State.recorder, body.recording);
    }
}
