package com.lorromex.editor.body;

/**
 * Runs on the seek queue: the player moves to position (-1 keeps the current one), then play
 * resumes on the event queue.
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
        if (position != -1)
            body.setPlayPosition(position);
        java.awt.EventQueue.invokeLater(body::resumePlayback);
    }
}
