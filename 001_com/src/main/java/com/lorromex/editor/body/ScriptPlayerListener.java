package com.lorromex.editor.body;

import java.awt.EventQueue;

import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;

class ScriptPlayerListener implements ValueSink {
    final Edit2ScriptBody owner;

    ScriptPlayerListener(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public void onLongValue(long value) {
        // Clamps to the session duration, e.g. 12000 with a duration of 10000 gives 10000.
        long position = Math.min(value, owner.editSession.getDuration());
        owner.position = position;
        owner.highlightSectionAt(position);
    }

    @Override
    public void onBooleanValue(boolean value) {
        // Set only when already non-null and the value is true. Never cleared here.
        if (owner.playingEnded != null && value) {
            owner.playingEnded = true;
        }
        owner.positionTracker.setPlaying(value);
        // A false value calls startPlayback. A true value, the player's report that it reached
        // the end, stops a Play there while the display is in play state.
        if (!value) {
            owner.startPlayback();
        } else if (owner.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
            EventQueue.invokeLater(owner::hideTooltip);
        }
    }
}
