/*
 * Forwards its fixed command string to the player's playback listener, then refreshes the controls
 * panel and reports the action as handled.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class StringCommandAction implements ControlListener {
    final ScreencastPlayer owner;
    final String command;

    StringCommandAction(ScreencastPlayer player, String c) {
        this.owner = player;
        command = c;
    }

    @Override
	public boolean performAction(@SuppressWarnings("unused") ToolItem item,@SuppressWarnings("unused") InputEvent e) {
        this.owner.playbackListener
            .onCommand(command);

        this.owner.controlsPanel.refresh();

        return true;
    }
}
