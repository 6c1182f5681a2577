package com.lorromex.editor.body;

import com.lorromex.userdata.LocationObject;

/**
 * A click on a library entry: the library's own listener under the name the buttons are built
 * with (opens the recording, or toggles it while selecting several).
 */
class ObjectClickHandler extends OpenRecordingListener {

    ObjectClickHandler(RecordingsBody body, LocationObject lo) {
        super(body, lo);
    }
}
