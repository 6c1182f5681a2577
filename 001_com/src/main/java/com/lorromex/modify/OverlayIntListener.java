package com.lorromex.modify;

/**
 * Applies each width picked on the shape dialog's slider to the overlay's drawing and shows it.
 */
class OverlayIntListener implements WidthValueListener {
    final ModSelectedOverlayImgEditor editor;
    final Overlay overlay;

    OverlayIntListener(ModSelectedOverlayImgEditor editor, Overlay overlay) {
        this.editor = editor;
        this.overlay = overlay;
    }

    public void onWidthChanged(int width) {
        overlay.setThickness(width);
        overlay.renderDrawing();
        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
    }
}
