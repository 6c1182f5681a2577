/*
 * Runnable that asks SOMKeyboardFocusManager to focus the owner's focusTarget. The target is read
 * when the task runs, not when it is built.
 */
package com.lorromex.editor.body;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

class RequestFocusTask implements Runnable {
    final Edit2Body owner;

    RequestFocusTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        SOMKeyboardFocusManager.requestFocus(owner.focusTarget);
    }
}
