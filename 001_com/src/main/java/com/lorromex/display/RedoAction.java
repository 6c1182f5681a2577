/*
 * Redo button handler that moves one step from the player's pending count back to its applied
 * count, tells the playback listener to redo, and updates the enabled states of the undo and redo
 * buttons.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class RedoAction implements ControlListener {
    final ScreencastPlayer owner;
    final ToolItem button;

    RedoAction(ScreencastPlayer player, ToolItem item) {
        this.owner = player;
        this.button = item;
    }

    @Override
	public boolean performAction(@SuppressWarnings("unused") ToolItem item,@SuppressWarnings("unused") InputEvent e) {
        // With nothing pending, it changes nothing but still reports the action as handled.
        if (this.owner.pendingIndex == 0) {
            return true;
        }

        this.owner.pendingIndex--;
        this.owner.lastIndex++;

        this.owner.playbackListener.onUndoRedo(false);

        // Redo disables itself once pendingIndex reaches 0, and undo is re-enabled because an
        // applied step now exists.
        this.button
            .setDisabled(this.owner.pendingIndex == 0);
        ToolItem ui =
            this.owner.itemLayout
                .findItem("UndoButton");

        if (ui != null) {
            ui.setDisabled(false);
        }

        return true;
    }
}
