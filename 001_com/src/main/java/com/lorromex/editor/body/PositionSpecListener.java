package com.lorromex.editor.body;

/**
 * The position bar window opened: it is moved over the playhead.
 */
class PositionSpecListener implements Runnable {
    final Edit2PreviewBody body;

    PositionSpecListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.repositionPosBar();
    }
}
