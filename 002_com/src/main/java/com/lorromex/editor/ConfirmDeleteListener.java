/*
 * Named handler that closes the editor only when the controller allows it, and reports the request
 * handled either way.
 */
package com.lorromex.editor;

import com.lorromex.common.NamedHandler;

final class ConfirmDeleteListener extends NamedHandler {

    ConfirmDeleteListener(String ref) {
        super(ref);
    }

    @Override
    public boolean handle(Object data) {
        if (EditorController.canClose()) {
            MainFrame2.exitEditor();
        }
        return true;
    }
}
