/*
 * Action for the play button: starts the owner's event handler with its control updater, then
 * shows the owner's window.
 */
package com.lorromex.display;

class PlayPressedCallback implements Action {
    final ScreencastDisplay owner;
    
    PlayPressedCallback(ScreencastDisplay owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(ButtonItem item) {
        owner.eventHandler.start(owner.controlUpdater);
        owner.window.setVisible2(true);
    }
}
