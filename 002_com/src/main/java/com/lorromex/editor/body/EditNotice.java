package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

/**
 * The keyboard shortcuts changed: they load again once the pending action is done.
 */
class EditNotice {
    final EditBody body;

    EditNotice(EditBody body) {
        this.body = body;
    }

    void shortcutsChanged() {
        body.actionPending = true;
        EditorManager.pushBackStack(new ShortcutReloadAction(this));
    }
}
