/*
 * Applies a new width value as the overlay's thickness and re-renders its drawing before the
 * editor's image container updates and repaints, so the container picks up the new drawing.
 */
package com.lorromex.modify;

class OverlayAlphaListener implements WidthValueListener {
    final OverlayEditor owner;
    final Overlay overlay;

    OverlayAlphaListener(OverlayEditor owner, Overlay overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }

    @Override
    public void onWidthChanged(int i) {
        overlay.setThickness(i);
        overlay.renderDrawing();
        owner.imageContainer.updateImage();
        owner.imageContainer.repaint();
    }
}
