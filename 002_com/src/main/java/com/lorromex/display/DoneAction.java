package com.lorromex.display;

/**
 * The done button: the player is stopped and the controls let go of the mic and their listeners.
 */
class DoneAction implements Action {
    final PlayerControlsController controller;

    DoneAction(PlayerControlsController controller) {
        this.controller = controller;
    }

    public void invoke(ButtonItem item) {
        controller.eventSource.stop();
        controller.dispose();
    }
}
