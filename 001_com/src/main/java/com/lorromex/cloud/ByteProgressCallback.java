/*
 * Turns each byte count reported for a running request into an AudioPeak holding the request, its
 * granted URL and the count, and passes it to the upload callback.
 */
package com.lorromex.cloud;

import com.lorromex.common.AudioPeak;

import java.io.IOException;

class ByteProgressCallback implements RemoteAction {
    final AccessDoneTask task;

    ByteProgressCallback(AccessDoneTask task) {
        this.task = task;
    }

    @Override
    public void run(long byteCount) throws IOException, InterruptedException {
        this.task.parent.callback.onUpload(new AudioPeak(this.task.request, this.task.url, byteCount));
    }
}
