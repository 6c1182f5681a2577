/*
 * Callback given to prePublish that publishes the owner when it is run.
 */
package com.lorromex.editor.body;

class StartPublishRunnable implements Runnable {
    final StartPublishListener parent;

    StartPublishRunnable(StartPublishListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.publish();
    }
}
