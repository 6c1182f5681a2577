package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

/**
 * The "Use Custom Link..." link: on "show" the link field and its remove icon appear in place of
 * the link; EditorCommandHandler switches them back on "close".
 */
class CustomLinkListener extends AbstractLogListener {
    final ActionPanelController panel;

    CustomLinkListener(ActionPanelController panel) {
        this.panel = panel;
    }

    @Override
    protected void onMessage(String message) {
        if (message.equals("show")) {
            panel.customLinkField.setVisible(true);
            panel.removeCustomLinkPane.setVisible(true);
            panel.customLinkPane.setVisible(false);
            panel.customLinkField.requestFocus();
        }
    }
}
