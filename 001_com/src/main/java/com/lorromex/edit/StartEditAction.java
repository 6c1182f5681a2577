package com.lorromex.edit;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Zoom button z0 of the zoom bar: 1 pixel(s) per frame.
 */
class StartEditAction implements ActivationListener {
    final EditControls owner;

    StartEditAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(EditButton button) {
        owner.setZoomLevel(0, 1);
    }
}
