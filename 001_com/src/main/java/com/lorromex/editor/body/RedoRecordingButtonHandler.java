package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.RecordingThumbnails;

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
        RecordingThumbnails.evictDirEntry(body.recording.getTmpDir(), body.recording.getId());
        Editor.openRecordingInState(EditorDisplayProperties.State.recorder, body.recording);
    }
}
