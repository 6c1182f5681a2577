/*
 * Log-message listener that calls EditorManager.goBack for every message it receives, whatever the
 * text. EditorCommandHandler, by contrast, checks for "close".
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.EditorManager;

class ResetCommandHandler extends AbstractLogListener {
    final ActionPanelController editor;

    ResetCommandHandler(ActionPanelController editor) {
        this.editor = editor;
    }

    @Override
    protected void onMessage(String command) {
        EditorManager.goBack();
    }
}
