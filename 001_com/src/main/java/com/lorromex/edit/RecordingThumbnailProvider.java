/*
 * Supplier that produces a recording's thumbnail only when get is called; an IOException is logged
 * with the recording's name and turns into a null result.
 */
package com.lorromex.edit;

import com.lorromex.common.Logger3;
import com.lorromex.common.Supplier;
import com.lorromex.userdata.Recording;

import java.awt.image.BufferedImage;
import java.io.IOException;

class RecordingThumbnailProvider implements Supplier {
    final Recording recording;
    final RecordingChosenCallback parent;

    RecordingThumbnailProvider(RecordingChosenCallback parent, Recording recording) {
        this.parent = parent;
        this.recording = recording;
    }

    public BufferedImage getThumbnail() {
        try {
            // get forwards here, so callers of get must accept null when the thumbnail can't be
            // read.
            return recording.generateId().getThumbnail();
        } catch (IOException e) {
            Logger3.logError(e, "Failed to read thumbnail of \"%s\".", recording.getName());
            return null;
        }
    }

    @Override
    public Object get() {
        return getThumbnail();
    }
}
