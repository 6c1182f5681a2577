/*
 * Button listener that applies the tool whose id is in the owner's selectedToolId field at the
 * moment of activation; the button argument is ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ApplyLastToolHandler implements ActivationListener {
    final Edit2Body owner;

    ApplyLastToolHandler(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void onActivate(EditButton editButton) {
        owner.applyTool(owner.selectedToolId);
    }
}
