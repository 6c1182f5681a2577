/*
 * Sends the "drawcolor" command to the camera dispatcher, reached through the provider, opener and
 * controls chain, when the draw settings button is activated.
 */
package com.lorromex.display;

class DrawSettingsButtonHandler implements ActivationListener {
    final NarrationEntryProvider owner;

    DrawSettingsButtonHandler(final NarrationEntryProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(final EditButton editButton) {
        // The click is ignored while the voice menu has a submenu open.
        if (this.owner.owner.owner.voiceMenu != null && this.owner.owner.owner.voiceMenu.hasSubmenu()) {
            return;
        }
        this.owner.owner.owner.cameraDispatcher.onCommand("drawcolor");
    }
}
