/*
 * Menu listener that records the current time in the handler's lastShown field and clears the
 * owner's webCamMenu reference each time it fires.
 */
package com.lorromex.display;

class MenuShownHandler implements MenuControlListener {
    final WebcamMenuHandler owner;

    MenuShownHandler(final WebcamMenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onControl(final MenuControl menuControl) {
        this.owner.lastShown = System.currentTimeMillis();
        this.owner.owner.webCamMenu = null;
    }
}
