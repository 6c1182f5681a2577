/*
 * Action handler that ignores its argument and calls EditorController.goBack each time it handles
 * an action.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ActionHandler;
import com.lorromex.editor.EditorController;

class RefreshAction extends ActionHandler {

    private final ActionPanel editor;

    RefreshAction(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    protected void handleAction(String arg) {
        EditorController.goBack();

    }

}
