/*
 * Turns a stream of byte-chunk counts into whole download percentages and passes each changed
 * percentage to the shared progress display.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

final class DownloadProgressListener implements ResultCallback {
    final long totalBytes;
    long bytesRead;
    /**
     * Starting at -1 ensures the first computed percent, even 0, is always reported.
     */
    int lastPercent;

    DownloadProgressListener(long totalBytes) {
        this.totalBytes = totalBytes;
        this.bytesRead = 0L;
        this.lastPercent = -1;
    }

    public void accept(Integer chunk) {
        this.bytesRead += (long)chunk.intValue();
        // Example: 512 of 2048 bytes gives 25; a totalBytes of 0 gives 0.
        int percent = this.totalBytes > 0 ? (int)(this.bytesRead * 100L / this.totalBytes) : 0;
        // Repeated percents are dropped, so many small chunks within the same percent cause a
        // single display call.
        if(percent != this.lastPercent) {
            this.lastPercent = percent;
            StockRequester.showProgress(percent);
        }

    }

    @Override
    public void onResult(Object o) {
        this.accept((Integer)o);
    }
}
