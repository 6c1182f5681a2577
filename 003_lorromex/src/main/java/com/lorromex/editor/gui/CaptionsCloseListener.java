package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.DialogHost;

/** The close link of the caption load box: hides the box that CaptionActionHandler opened. */
class CaptionsCloseListener extends AbstractLogListener {
    final ActionPanelController panel;

    CaptionsCloseListener(ActionPanelController panel) {
        this.panel = panel;
    }

    @Override
    protected void onMessage(String message) {
        panel.captionsLoadPanel.setVisible(false);
        DialogHost.hidePanel();
    }
}
