/*
 * Button listener that collapses its CollapsiblePanelHelper on activation and passes null as the
 * runnable argument to collapse.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CollapsiblePanelClickHandler implements ActivationListener {
    final CollapsiblePanelHelper panel;

    CollapsiblePanelClickHandler(CollapsiblePanelHelper helper) {
        this.panel = helper;
    }

    @Override
    public void onActivate(EditButton editButton) {
        this.panel.collapse((Runnable) null);
    }
}
