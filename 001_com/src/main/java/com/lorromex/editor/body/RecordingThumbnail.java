/*
 * Image source that reads the thumbnail from the owner's recording each time an image is
 * requested.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ImageSource;

import java.awt.Image;

class RecordingThumbnail extends ImageSource {
    final SetThumbnailLater owner;

    RecordingThumbnail(SetThumbnailLater owner) {
        this.owner = owner;
    }

    @Override
    public Image getImage() {
        return owner.recording.getThumbnail();
    }
}
