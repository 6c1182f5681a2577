/*
 * Listener for the select-to-left button: logs the toggle state and sets the timeline's
 * select-left flag to match it.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SelectLeftClickHandler implements ActivationListener {
    final Edit2Body owner;

    SelectLeftClickHandler(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void onActivate(EditButton editButton) {
        Logger3.debug((Object) ("Select to LEFT clicked! (toggled: " + editButton.isTabbed() + ")"));
        // A toggled button turns select-left on, and an untoggled one turns it off.
        owner.timeline.setSelectLeft(editButton.isTabbed());
    }
}
