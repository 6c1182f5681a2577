/*
 * Listener for the select-to-right button; it drives the same timeline select-left flag as the
 * left button.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SelectRightClickHandler implements ActivationListener {
    final Edit2Body owner;

    SelectRightClickHandler(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void onActivate(EditButton editButton) {
        Logger3.debug((Object) ("Select to RIGHT clicked! (toggled: " + editButton.isTabbed() + ")"));
        // Inverts the toggle: a toggled right button sets select-left to false, and an untoggled
        // one sets it to true.
        owner.timeline.setSelectLeft(!editButton.isTabbed());
    }
}
