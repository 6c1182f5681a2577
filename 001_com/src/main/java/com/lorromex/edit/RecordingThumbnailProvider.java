package com.lorromex.edit;

import com.lorromex.common.Supplier;
import com.lorromex.userdata.Recording;

import java.awt.image.BufferedImage;

/**
 * Supplies a recent-list thumbnail on request.
 */
class RecordingThumbnailProvider implements Supplier {
    final Recording recording;
    final RecordingChosenCallback parent;

    RecordingThumbnailProvider(RecordingChosenCallback parent, Recording recording) {
        this.parent = parent;
        this.recording = recording;
    }

    public BufferedImage getThumbnail() {
        // Reads the thumbnail on every call, and nothing is cached here.
        return recording.generateId().readThumbnail();
    }

    @Override
    public Object get() {
        return getThumbnail();
    }
}
