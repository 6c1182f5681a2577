package com.lorromex.edit;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Zoom button z2 of the zoom bar: 4 pixel(s) per frame.
 */
class SixthEditAction implements ActivationListener {
    final EditControls owner;

    SixthEditAction(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(EditButton button) {
        owner.setZoomLevel(2, 4);
    }
}
