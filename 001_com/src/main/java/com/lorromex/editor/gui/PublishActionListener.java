/*
 * Button listener that asks the owning publish panel to submit when activated, whichever button
 * fired it.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class PublishActionListener implements ActivationListener {

    final PublishPanel panel;

    PublishActionListener(PublishPanel publishPanel) {
        panel = publishPanel;
    }

    @Override
    public void onActivate(EditButton button) {
        panel.submit();
    }

}
