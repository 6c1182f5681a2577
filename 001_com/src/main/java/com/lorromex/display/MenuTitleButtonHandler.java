/*
 * Closes the narration menu when the title bar action button is activated. While the voice menu
 * has a submenu open, the click is ignored.
 */
package com.lorromex.display;

class MenuTitleButtonHandler implements ActivationListener {
    final NarrationMenuOpener owner;

    MenuTitleButtonHandler(final NarrationMenuOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(final EditButton editButton) {
        if (this.owner.owner.voiceMenu != null && this.owner.owner.voiceMenu.hasSubmenu()) {
            return;
        }
        this.owner.closeMenu();
    }
}
