package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.common.TimeListener;

/**
 * Hears the recording's time and moves a mark of the bar (such as the recorded part) to it on the
 * event thread: it starts at the current time and is value ms long.
 */
class UpdateTask implements TimeListener {

    /** A mark on a track of the bar. */
    interface Target {
        int getTrackWidth();

        /** Puts the mark at x on the track, width wide. */
        void update(int x, int width);
    }

    final PlaybackController controller;
    final Target target;
    final long value;

    UpdateTask(PlaybackController controller, Target target, long value) {
        this.controller = controller;
        this.target = target;
        this.value = value;
    }

    public void onTime(long time) {
        controller.currentTimeMS = time;
        EventQueue.invokeLater(new ApplyPositionTask(this));
    }

    public void onDone(boolean completed) {
        EventQueue.invokeLater(new ApplyPositionTask(this));
    }
}
