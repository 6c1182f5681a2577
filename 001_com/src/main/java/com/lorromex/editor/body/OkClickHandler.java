/*
 * OK button listener that confirms the current tool only when the tool reports itself valid. With
 * an invalid tool the click has no effect and writes no log line.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class OkClickHandler implements ActivationListener {
    final Edit2Body owner;

    OkClickHandler(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void onActivate(EditButton editButton) {
        // currentTool must be non-null when the button fires.
        if (owner.currentTool.isValid()) {
            Logger3.debug((Object) "==== OK pressed.");
            owner.confirmTool();
        }
    }
}
