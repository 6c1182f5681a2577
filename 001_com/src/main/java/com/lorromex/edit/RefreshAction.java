package com.lorromex.edit;

import com.lorromex.display.ItemAction;
import com.lorromex.display.ToolItem;

import java.awt.event.InputEvent;

/**
 * The play and pause buttons: playback starts when paused and pauses when playing.
 */
class RefreshAction implements ItemAction {
    final EditControls owner;

    RefreshAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public boolean performAction(ToolItem item, InputEvent event) {
        owner.syncPlaybackState();
        return true;
    }
}
