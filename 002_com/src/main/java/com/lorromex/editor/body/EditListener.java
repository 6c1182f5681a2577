package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;
import java.awt.Image;

/**
 * Images of the edit pages by id: "current" is the frame at the playhead.
 */
class EditListener implements ImageProvider {
    final EditBody body;

    EditListener(EditBody body) {
        this.body = body;
    }

    @Override
    public Image loadImage(String id) {
        try {
            return body.fileNamer.getCurrentFrame();
        } catch (Exception e) {
            return null;
        }
    }
}
