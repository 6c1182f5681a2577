package com.lorromex.editor.body;

/**
 * After copying, the list is built again with the copies selected.
 */
class CopyListener implements Runnable {
    final RecordingsMessageHandler owner;

    CopyListener(RecordingsMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.recordings.recordingsBody.buildList();
    }
}
