/*
 * Button listener that switches the owning publish panel to Public visibility when activated; it
 * keeps no other state.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class PublicVisibilityListener implements ActivationListener {

    final PublishPanel panel;

    PublicVisibilityListener(PublishPanel publishPanel) {
        panel = publishPanel;
    }

    @Override
    public void onActivate(EditButton button) {
        panel.setVisibility(PublishPanel.Visibility.Public);
    }

}
