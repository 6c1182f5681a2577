/*
 * Hide listener on the voice menu that tears down the open-menu state. It disables audio and
 * clears voiceMenu so the opener treats the menu as closed. It also unregisters the close task,
 * releases the toggle button and refreshes the controls.
 */
package com.lorromex.display;

class MenuClosedHandler implements MenuControlListener {
    final NarrationMenuOpener owner;

    MenuClosedHandler(final NarrationMenuOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onControl(final MenuControl menuControl) {
        ModControlsV2.setAudioEnabled(false);
        this.owner.owner.voiceMenu = null;
        this.owner.owner.closeTasks.remove(this.owner.closeTask);
        this.owner.component.setToggled(false);
        this.owner.owner.refreshControls();
    }
}
