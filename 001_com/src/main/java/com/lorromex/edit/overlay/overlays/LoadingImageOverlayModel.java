/*
 * Loads its image from the owning ImageOverlay's imageSource the first time its state is checked.
 * It always reports itself as selectable.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.dim.ChromaImageOverlay;

import java.awt.image.BufferedImage;

class LoadingImageOverlayModel extends ChromaImageOverlay {
    final ImageOverlay owner;

    LoadingImageOverlayModel(ImageOverlay owner, ImageOverlay overlay1) {
        super(overlay1);
        this.owner = owner;
    }

    @Override
    public BufferedImage hasStateChanged() {
        if (image == null) {
            // Runs only while image is null, so once an image is held the supplier is not asked
            // again.
            setImage((BufferedImage) owner.imageSource.get());
        }

        return super.hasStateChanged();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

}
