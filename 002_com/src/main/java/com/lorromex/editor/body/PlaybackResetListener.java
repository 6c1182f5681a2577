package com.lorromex.editor.body;

/**
 * The document screen shows its page again.
 */
class PlaybackResetListener implements Runnable {
    final DocPageTask owner;

    PlaybackResetListener(DocPageTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.docBody.docPanel.refresh();
    }
}
