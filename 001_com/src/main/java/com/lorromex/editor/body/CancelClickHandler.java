/*
 * Cancel button listener: writes a debug line, then calls cancelTool on the owner, whichever
 * button fired.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CancelClickHandler implements ActivationListener {
    final Edit2Body owner;

    CancelClickHandler(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void onActivate(EditButton editButton) {
        Logger3.debug((Object) "==== Cancel pressed.");
        owner.cancelTool();
    }
}
