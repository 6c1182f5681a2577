/*
 * Receives position updates from the preview PlaybackThread and forwards each one to the event
 * queue as a PlaybackStartTask; only that task touches started.
 */
package com.lorromex.music;

import com.lorromex.ValueChangeListener;

import java.awt.EventQueue;

class PreviewPlaybackListener implements ValueChangeListener {
    boolean started = false;
    final PreviewStarter starter;

    PreviewPlaybackListener(PreviewStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onValue(int value) {
        EventQueue.invokeLater(new PlaybackStartTask(this));
    }
}
