/*
 * Toggles play and pause through the playback listener. Before toggling, it records in
 * pausedForCapture whether the player was in the play state, so the flag describes the state being
 * left.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

/** Toggles the replay mechanism between play and pause. */
class PlayPauseAction implements ControlListener {
    final ScreencastPlayer owner;

    PlayPauseAction(ScreencastPlayer owner) {
        this.owner=owner;
    }
    
    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        owner.pausedForCapture=owner.frameDisplay.getState()==ScreencastFrameDisplay.State.play;
        owner.playbackListener.togglePlayPause();
        return true;
    }
}
