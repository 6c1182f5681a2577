/*
 * Runs RecordingsBody.onLoadComplete once after a load finishes and then clears it; if the
 * callback throws, the field stays set.
 */
package com.lorromex.editor.body;

class PendingTaskRunner implements Runnable {

    final RecordingsBody body;

    PendingTaskRunner(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (body.onLoadComplete != null) {
            body.onLoadComplete.run();
            body.onLoadComplete = null;
        }
    }
}
