package com.lorromex.display;

/**
 * A button action that marks the menu as shown on the owner's event handler and activates the
 * webcam if one exists and is inactive.
 */
class ShowMenuAction implements Action {

    final ScreencastDisplay owner;

    ShowMenuAction(ScreencastDisplay owner) {
        this.owner = owner;
    }

    public void invoke(ButtonItem target) {
        owner.eventHandler.setMenuShown(true);

        if (owner.webCam != null && !owner.webCam.isActive()) {
            owner.webCam.setActive(true);
        }
    }
}
