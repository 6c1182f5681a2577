/*
 * Turns byte counts from a download into whole-percent progress on its GetFileRequest, reporting
 * only when the percent changes.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class DownloadProgressCallback implements ResultCallback {
    long received;
    int lastPercent;
    final GetFileRequest request;

    DownloadProgressCallback(GetFileRequest request) {
        this.request = request;
        this.received = 0;
        this.lastPercent = -1;
    }

    public void onBytesRead(Integer bytes) {
        int percent;
        this.received += (long) bytes.intValue();
        // Bytes so far as a percent of contentLength; 1500 of 4000 bytes, for example, gives 37.
        // Because lastPercent starts at -1, the first read always reports.
        int current = (int) ((this.received * 100) / this.request.contentLength);
        if (current != this.lastPercent) {
            percent = current;
        } else {
            return;
        }
        this.lastPercent = percent;
        this.request.onProgress(percent);
    }

    @Override
    public void onResult(Object result) {
        onBytesRead((Integer) result);
    }
}
