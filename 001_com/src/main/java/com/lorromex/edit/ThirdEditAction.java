package com.lorromex.edit;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Zoom button z1 of the zoom bar: 2 pixel(s) per frame.
 */
class ThirdEditAction implements ActivationListener {
    final EditControls owner;

    ThirdEditAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(EditButton button) {
        owner.setZoomLevel(1, 2);
    }
}
