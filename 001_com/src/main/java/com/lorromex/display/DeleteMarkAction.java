/*
 * Deletes the mark at the player's current start time, if there is one, and always reports the
 * action as handled.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

import java.awt.event.InputEvent;

class DeleteMarkAction implements ControlListener {
    final ScreencastPlayer owner;

    DeleteMarkAction(ScreencastPlayer player) {
        this.owner = player;
    }

    @Override
	public boolean performAction(@SuppressWarnings("unused") ToolItem item,
                                 @SuppressWarnings("unused") InputEvent e) {
        Mark m =
            this.owner.markPositions
                .findMark(this.owner.startTime);

        if (m != null) {
            // The playback listener is told of the change, with false, before the mark is removed
            // from markPositions.
            this.owner.playbackListener.onMarkChanged(m, false);
            this.owner.markPositions.removeMark(m);
        }

        return true;
    }
}
