package com.lorromex.edit;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;

class PlaybackListener implements ValueSink {
    final EditControls owner;

    PlaybackListener(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void onLongValue(long value) {
        // Each time value is passed to the event thread as its own task.
        EventQueue.invokeLater(new FrameUpdateTask(this, value));
    }

    @Override
    public void onBooleanValue(boolean paused) {
        // Listeners run on the calling thread while it holds the EditControls monitor. The repaint
        // is queued afterwards.
        synchronized (owner) {
            for (ValueSink reset : owner.listeners) {
                reset.onBooleanValue(paused);
            }
        }
        EventQueue.invokeLater(new RepaintTask(this));
    }
}
