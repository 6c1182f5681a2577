package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * A button of the alert closes it and reports which one was pressed.
 */
final class AlertPanelButtonAction implements ActivationListener {
    final AlertPanel owner;
    final AlertPanel.CloseType type;

    AlertPanelButtonAction(AlertPanel owner, AlertPanel.CloseType type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onActivate(EditButton button) {
        owner.close(type);
    }
}
