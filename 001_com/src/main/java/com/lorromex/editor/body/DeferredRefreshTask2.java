package com.lorromex.editor.body;

class DeferredRefreshTask2 implements Runnable {

    final Edit2ShotBody body;

    DeferredRefreshTask2(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * Skipped once the body is closing, so nothing is refreshed on a closing editor.
     */
    @Override
    public void run() {
        if (body.closing) {
            return;
        }
        body.updateLastSaved();
        body.updateUndoRedo();
    }
}
