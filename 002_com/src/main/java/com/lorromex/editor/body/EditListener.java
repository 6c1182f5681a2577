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

    @Override
    public java.awt.Dimension getImageSize(String id) {
        Image image = loadImage(id);
        return image == null ? null : new java.awt.Dimension(image.getWidth(null), image.getHeight(null));
    }
}
