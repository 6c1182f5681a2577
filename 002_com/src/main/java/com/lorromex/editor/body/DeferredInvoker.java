package com.lorromex.editor.body;

/**
 * A copy, move or export of recordings finished: the library loads again.
 */
class DeferredInvoker implements Runnable {
    final RecordingsMessageHandler owner;

    DeferredInvoker(RecordingsMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.recordings.recordingsBody.selectedIds.clear();
        owner.recordings.recordingsBody.restartLoad();
    }
}
