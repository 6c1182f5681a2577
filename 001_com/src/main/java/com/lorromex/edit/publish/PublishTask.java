/*
 * Starts a login request for the SOM publisher. When it completes, PublishCallback tells the
 * callback whether an account is now set.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

class PublishTask implements Runnable {
    final ResultCallback callback;
    final SOM publisher;

    PublishTask(SOM local, ResultCallback callback) {
        this.publisher = local;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.publisher.requestLogin(new PublishCallback(this));
    }
}
