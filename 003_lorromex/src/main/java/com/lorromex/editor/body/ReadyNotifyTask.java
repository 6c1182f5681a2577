package com.lorromex.editor.body;

/**
 * The uploader is ready: the document action starts.
 */
class ReadyNotifyTask implements Runnable {
    final ReadyListener owner;

    ReadyNotifyTask(ReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.docBody.startAction();
    }
}
