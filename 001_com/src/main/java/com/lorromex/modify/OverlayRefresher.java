/*
 * Runnable that, when run, makes the stored overlay play container redraw its off-screen image, so
 * the redraw can be deferred as a task.
 */
package com.lorromex.modify;

class OverlayRefresher implements Runnable {
    final ModSelectedOverlayImgEditor.OverlayPlayImageContainer container;

    OverlayRefresher(ModSelectedOverlayImgEditor.OverlayPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        this.container.redrawOffScreen();
    }
}
