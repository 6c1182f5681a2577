/*
 * Close watcher that always answers false to allowsClose; BlockForWorkTask registers it only while
 * its work runs.
 */
package com.lorromex.edit;

import com.lorromex.editor.CloseWatcher;

class BlockForWorkCancelCheck implements CloseWatcher {
    final BlockForWorkTask owner;

    BlockForWorkCancelCheck(BlockForWorkTask blockForWorkTask) {
        this.owner = blockForWorkTask;
    }

    @Override
    public boolean allowsClose() {
        return false;
    }
}
