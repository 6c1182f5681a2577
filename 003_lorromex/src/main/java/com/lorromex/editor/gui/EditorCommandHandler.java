/*
 * Log-message listener that acts only on the exact command "close". It hides the custom link field
 * and its remove pane and shows the custom link pane again; any other message is ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

class EditorCommandHandler extends AbstractLogListener {
    final ActionPanelController editor;

    EditorCommandHandler(ActionPanelController editor) {
        this.editor = editor;
    }

    @Override
    protected void onMessage(String command) {
        if (command.equals("close")) {
            editor.customLinkField.setVisible(false);
            editor.removeCustomLinkPane.setVisible(false);
            editor.customLinkPane.setVisible(true);
        }
    }
}
