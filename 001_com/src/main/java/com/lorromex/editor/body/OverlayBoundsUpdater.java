/*
 * Moves the overlay window to the selected overlay's bounds and points it at that overlay's area.
 * It does so only while an overlay is selected and still present in the body's overlay map.
 */
package com.lorromex.editor.body;

class OverlayBoundsUpdater implements Runnable {
    final Edit2Body body;

    OverlayBoundsUpdater(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (this.body.selectedOverlay != null && this.body.overlayMap.containsKey(this.body.selectedOverlay)) {
            this.body.overlayWindow.setBounds(this.body.getOverlayBounds(this.body.selectedOverlay));
            this.body.overlayWindow.pointAt(this.body.getOverlayArea(this.body.selectedOverlay));
        }
    }
}
