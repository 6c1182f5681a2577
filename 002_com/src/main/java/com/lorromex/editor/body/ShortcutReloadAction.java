package com.lorromex.editor.body;

import com.lorromex.editor.Action;

class ShortcutReloadAction implements Action {
    ShortcutReloadAction(EditNotice notice) { this.notice = notice; }

    @Override
    public void perform() {
        // Clears the pending flag before the shortcuts are reloaded.
        this.notice.body.actionPending = false;
        this.notice.body.initKeyboardShortcuts();
    }

    final EditNotice notice;
}
