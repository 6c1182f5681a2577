package com.lorromex.editor.body;

/**
 * Runs on the seek queue: the player moves to position.
 */
class SeekPositionTask implements Runnable {
    final Edit2PreviewBody body;
    final long position;

    SeekPositionTask(Edit2PreviewBody body, long position) {
        this.body = body;
        this.position = position;
    }

    @Override
    public void run() {
        body.setPlayPosition(position);
    }
}
