/*
 * Moves the post-publish step onto the Swing event thread. There, PostPublishCheck reads the
 * publisher's cancelled flag, updates the window and calls the callback.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class PostPublishTask implements Runnable {
    final ResultCallback callback;
    final SOM publisher;

    PostPublishTask(SOM local, ResultCallback callback) {
        this.publisher = local;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        EventQueue.invokeLater(new PostPublishCheck(this));
    }
}
