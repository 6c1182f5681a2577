/*
 * Mouse listener that hides the owner's hold window on every mouse move. Other mouse events go to
 * MouseActivityAdapter's own handling.
 */
package com.lorromex.display;

import com.lorromex.common.MouseActivityAdapter;

import java.awt.event.MouseEvent;

class MouseMoveActivityListener extends MouseActivityAdapter {
    final ModControlsV2 owner;

    MouseMoveActivityListener(final ModControlsV2 owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
        this.owner.hideHoldWindow();
    }
}
