/*
 * Runnable whose only work, each time it runs, is to redraw the given overlay container's
 * off-screen image.
 */
package com.lorromex.modify;

class OverlayPlayRunner implements Runnable {
	final ModSelectedOverlayImgEditor.OverlayPlayImageContainer container;

	OverlayPlayRunner(final ModSelectedOverlayImgEditor.OverlayPlayImageContainer overlayPlayImageContainer) {
		container = overlayPlayImageContainer;
	}

    public void run() {
        container.redrawOffScreen();
    }
}
