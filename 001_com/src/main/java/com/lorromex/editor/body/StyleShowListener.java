package com.lorromex.editor.body;

/**
 * The showStyle command: the overlay view is rebuilt with the styles.
 */
class StyleShowListener implements Runnable {
    final Edit2ShotBody body;

    StyleShowListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshOverlayView();
    }
}
