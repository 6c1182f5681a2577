package com.lorromex.editor.body;

import com.lorromex.display.ScreencastFrameDisplay;

/**
 * Runs on the seek queue: the player starts at start at the chosen speed.
 */
class PlaybackStartTask implements Runnable {
    final Edit2ScriptBody body;
    final long start;

    PlaybackStartTask(Edit2ScriptBody body, long start) {
        this.body = body;
        this.start = start;
    }

    @Override
    public void run() {
        body.playback.setPosition(start < 0 ? body.position : start);
        body.frameDisplay.setState(ScreencastFrameDisplay.State.play);
        body.playback.playAtSpeed(body.playSpeed);
    }
}
