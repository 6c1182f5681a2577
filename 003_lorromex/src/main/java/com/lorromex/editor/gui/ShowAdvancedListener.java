package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

/** The "Show Advanced Options..." link: on "show" the mouse options replace the link. */
class ShowAdvancedListener extends AbstractLogListener {
    final ActionPanelController panel;

    ShowAdvancedListener(ActionPanelController panel) {
        this.panel = panel;
    }

    @Override
    protected void onMessage(String message) {
        if (message.equals("show")) {
            panel.mouseOptionsPanel.setVisible(true);
            panel.advancedOptionsLinkPane.setVisible(false);
        }
    }
}
