/*
 * Adapts Edit2ShotBody to ImageProvider: each string id is parsed as a decimal long and passed to
 * createOverlayThumbnail, so a non-numeric id fails with NumberFormatException.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Supplies overlay thumbnail images, looked up by their numeric id.
 */
class BodyImageSource implements ImageProvider {

    final Edit2ShotBody body;

    BodyImageSource(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public java.awt.Image loadImage(String id) {
        return body.createOverlayThumbnail(Long.parseLong(id), true);
    }

    @Override
    public java.awt.Dimension getImageSize(String id) {
        // Size is measured by calling loadImage, so each size query also builds a thumbnail
        // through the body.
        return ImageDimensions.getImageSize(this.loadImage(id));
    }
}
