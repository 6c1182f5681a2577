/*
 * Handles activation of an edit button by sending the "addhold" command to the owner's camera
 * dispatcher, toggling the button's tabbed state, then refreshing the owner's controls.
 */
package com.lorromex.display;

class AddHoldButtonHandler implements ActivationListener {
    final ModControlsV2 owner;

    AddHoldButtonHandler(final ModControlsV2 owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(final EditButton editButton) {
        this.owner.cameraDispatcher.onCommand("addhold");
        editButton.toggleTabbed();
        this.owner.refreshControls();
    }
}
