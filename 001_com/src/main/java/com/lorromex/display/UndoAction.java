/*
 * Undo button handler that moves one step from the applied count lastIndex to the pending count
 * pendingIndex, asks the playback listener to undo, and updates the enabled states of both
 * buttons.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class UndoAction implements ControlListener {
    final ScreencastPlayer owner;
    final ToolItem button;

    UndoAction(ScreencastPlayer player, ToolItem item) {
        this.owner = player;
        button = item;
    }

    @Override
	public boolean performAction(@SuppressWarnings("unused") ToolItem item,
                                 @SuppressWarnings("unused") InputEvent e) {
        // With no applied steps, nothing changes, though the action is still reported as handled.
        if (this.owner.lastIndex == 0) {
            return true;
        }

        this.owner.lastIndex--;
        this.owner.pendingIndex++;

        this.owner.playbackListener.onUndoRedo(true);

        // Undo disables itself once lastIndex reaches 0, and redo is enabled because a pending
        // step now exists.
        button
            .setDisabled(this.owner.lastIndex == 0);
        ToolItem ui =
            this.owner.itemLayout
                .findItem("RedoButton");

        if (ui != null) {
            ui.setDisabled(false);
        }

        return true;
    }
}
