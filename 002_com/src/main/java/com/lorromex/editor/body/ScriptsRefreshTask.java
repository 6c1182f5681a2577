package com.lorromex.editor.body;

/**
 * A copy, move or export finished: the script list is loaded again.
 */
class ScriptsRefreshTask implements Runnable {
    final DeferredRunTask owner;

    ScriptsRefreshTask(DeferredRunTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.source.owner.body.selectedIds.clear();
        owner.source.owner.body.startLoad();
    }
}
