/*
 * Passes the body's current caption list to the given callback; the list is read when run
 * executes, not when the runnable is built.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class ItemsApplyRunnable implements Runnable {
    final CaptionsMenuHost parent;
    final ResultCallback callback;

    ItemsApplyRunnable(CaptionsMenuHost parent, ResultCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(parent.parent.body.captionList);
    }
}
