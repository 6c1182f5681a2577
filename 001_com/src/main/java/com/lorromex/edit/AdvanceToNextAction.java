package com.lorromex.edit;

import com.lorromex.display.ItemAction;
import com.lorromex.display.ToolItem;

import java.awt.event.InputEvent;

/**
 * The next-frame button: pauses and moves the playhead one frame on, stopping at the end.
 */
class AdvanceToNextAction implements ItemAction {
    final EditControls owner;

    AdvanceToNextAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public boolean performAction(ToolItem item, InputEvent event) {
        if (owner.editor.isPlaying()) {
            owner.editor.pause();
        }
        long next = Math.min(owner.duration, owner.currentTime + owner.overlayModel.getFrameDuration());
        owner.seekTo(next);
        return true;
    }
}
