/*
 * Delivers a received stock video file. The alert panel is always hidden first. A waiting video
 * callback receives the file, is cleared, and the video size resets to hd720; otherwise a non-null
 * file shows a received-video alert.
 */
package com.lorromex.editor;

import java.io.File;

final class StockVideoCallback implements Runnable {
    final File file;
    final String title;

    StockVideoCallback(File file, String title) {
        this.file = file;
        this.title = title;
    }

    @Override
    public void run() {
        Alerts.hidePanel();
        if(StockRequester.videoCallback != null) {
            StockRequester.videoCallback.onResult(this.file);
            StockRequester.videoCallback = null;
            StockRequester.videoSize = StockRequester.VideoSize.hd720;
        } else if(this.file != null) {
            StockRequester.showReceivedAlert(StockRequester.Type.video, this.title);
        }

    }
}
