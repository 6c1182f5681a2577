package com.lorromex.editor.body;

/**
 * The position bar text changed: it is moved over the playhead.
 */
class PositionSpecRunnable implements Runnable {
    final Edit2PreviewBody body;

    PositionSpecRunnable(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.repositionPosBar();
    }
}
