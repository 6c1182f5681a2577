/*
 * Turns a boolean result into two paths: false tells the owning downloader's listener that no
 * recording was loaded, and true runs the supplied success action.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CloudDeleteCallback implements ResultCallback {

    final CloudDownloader owner;
    final Runnable onSuccess;

    CloudDeleteCallback(CloudDownloader owner, Runnable onSuccess) {
        this.owner = owner;
        this.onSuccess = onSuccess;
    }

    /**
     * The Boolean is unboxed here, so a null result throws NullPointerException instead of taking
     * either branch.
     */
    public void handleResult(Boolean result) {
        if (!result) {
            this.owner.downloadListener.onRecordingLoaded(null);
        } else {
            this.onSuccess.run();
        }
    }

    @Override
    public void onResult(Object result) {
        this.handleResult((Boolean) result);
    }
}
