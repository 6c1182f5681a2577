package com.lorromex.editor;

import com.lorromex.FrameSource;

/**
 * The plain frames of the playing recording, with no captions drawn over them.
 */
class RecordingLookup implements FrameSource {
    final EditorPanelSpec owner;

    RecordingLookup(EditorPanelSpec owner) {
        this.owner = owner;
    }

    @Override
    public Object loadWithCaptions(long frame) {
        return owner.task.getDisplay().getFrameSource().loadWithCaptions(frame);
    }
}
