/*
 * Close watcher that answers false to every allowsClose query; ReplaceVideoTask creates one per
 * run and removes it after recording.
 */
package com.lorromex.edit.tools;

import com.lorromex.editor.CloseWatcher;

class ReplaceVideoCancelCheck implements CloseWatcher {
    final ReplaceVideoTask owner;

    ReplaceVideoCancelCheck(ReplaceVideoTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean allowsClose() {
        return false;
    }
}
