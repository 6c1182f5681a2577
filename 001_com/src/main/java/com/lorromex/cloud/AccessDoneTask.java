/*
 * Runs one request through the parent's requester once an access URL has been granted for it, and
 * reports the request's byte progress through a ByteProgressCallback that wraps this task.
 */
package com.lorromex.cloud;

class AccessDoneTask implements Runnable {
    final ListAccessTask parent;
    final CloudRequest request;
    final String url;

    AccessDoneTask(ListAccessTask parent, CloudRequest cloudRequest, String url) {
        this.parent = parent;
        this.request = cloudRequest;
        this.url = url;
    }

    @Override
    public void run() {
        this.parent.requester.runRequest(this.request, new ByteProgressCallback(this));
    }
}
