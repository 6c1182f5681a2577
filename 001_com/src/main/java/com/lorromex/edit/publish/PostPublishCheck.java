/*
 * Runs on the event thread after a SOM publish. Unless the publisher was cancelled, it clears the
 * window's busy state and reports true to the callback.
 */
package com.lorromex.edit.publish;

class PostPublishCheck implements Runnable {
    final PostPublishTask parent;
    
    PostPublishCheck(PostPublishTask task) {
        this.parent = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        // When cancelled, the window stays busy and the callback is never called.
        if (this.parent.publisher.cancelled) {
            return;
        }
        this.parent.publisher.window.setBusy(false);
        this.parent.callback.onResult(true);
    }
}
