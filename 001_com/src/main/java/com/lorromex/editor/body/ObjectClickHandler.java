package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * A click on a library entry opens the recording.
 */
class ObjectClickHandler implements ActivationListener {
    final RecordingsBody body;
    final LocationObject lo;

    ObjectClickHandler(RecordingsBody body, LocationObject lo) {
        this.body = body;
        this.lo = lo;
    }

    @Override
    public void onActivate(EditButton button) {
        Editor.cancelSelection(false);
        if (lo instanceof Recording)
            Editor.openRecording((Recording) lo);
    }
}
