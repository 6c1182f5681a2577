package com.lorromex.display;

import java.awt.event.InputEvent;

/** Passes item clicks to the player's toggle handler. */
class ToggleStateAction implements ControlListener {
    final ScreencastPlayer owner;

    ToggleStateAction(ScreencastPlayer owner) {
        this.owner=owner;
    }

    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        owner.toggle(button);
        return true;
    }
}
