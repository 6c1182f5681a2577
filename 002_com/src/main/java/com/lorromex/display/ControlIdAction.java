package com.lorromex.display;

/**
 * A ControlButton: asks the recorder to show the control the skin names by controlId.
 */
class ControlIdAction implements Action {
    final ScreencastDisplay owner;
    final String controlId;

    ControlIdAction(ScreencastDisplay owner, String controlId) {
        this.owner = owner;
        this.controlId = controlId;
    }

    public void invoke(ButtonItem item) {
        owner.eventHandler.saveTo(controlId, item);
    }
}
