/*
 * On any control event, switches the shared MenuControl.dimBehindHandler off by passing false to
 * onToggle.
 */
package com.lorromex.display;

class ShowStateReset implements MenuControlListener {
    final MenuControl menuControl;

    ShowStateReset(MenuControl menuControl) {
        this.menuControl = menuControl;
    }

    @Override
	public void onControl(MenuControl m) {
        MenuControl.dimBehindHandler.onToggle(false);
    }
}
