/*
 * Listener for the cancel button that refreshLayout2 adds when the panel is cancelable; it
 * refreshes the edit context.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CancelAction implements ActivationListener {
    final OverlayEditPanel owner;
    
    CancelAction(OverlayEditPanel panel) {
        this.owner = panel;
    }
    
    @Override
    public void onActivate(EditButton button) {
        owner.editor.editContext.refresh();
    }
}
