/*
 * Passes upload callbacks on to a PublishTask2. Progress is stored on the task and pushed through
 * updateProgress only when it changes. onFinished records the result and wakes the thread blocked
 * in uploadFile.
 */
package com.lorromex.edit.publish;

import com.lorromex.UploadCallback;
import com.lorromex.common.Logger3;

class UploadProgressListener implements UploadCallback {

    final PublishTask2 task;
    int lastProgress;

    UploadProgressListener(PublishTask2 task) {
        this.task = task;
        lastProgress = -1;
    }

    @Override
    public void onProgress(int fractionComplete) {
        task.uploadProgress = fractionComplete;
        if (task.uploadProgress != lastProgress) {
            Logger3.info("PUBLISH -- Upload progress: " + task.uploadProgress);
            lastProgress = task.uploadProgress;
            task.updateProgress();
        }
    }

    @Override
    public void onFinished(boolean success) {
        // Written before the notify, so the woken thread in uploadFile and run reads the result;
        // false makes run skip finishUpload.
        task.uploadDone = success;
        // notifyAll needs the task's monitor, the same one uploadFile waits on.
        synchronized (task) {
            task.notifyAll();
        }
    }

}
