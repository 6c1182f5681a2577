/*
 * Turns uploader events into StatusListener calls on the PublishTask's callbacks. On both error
 * and completion it adds the error text or byte count to the metadata map and tracks one
 * AppScreenshotPublish analytics event.
 */
package com.lorromex.editor;

import com.lorromex.UploadListener;
import com.lorromex.common.Analytics;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.Map;

class PublishProgressListener implements UploadListener {

    final Map			metadata;
    final BufferedImage	image;
    final PublishTask	publisher;

    PublishProgressListener(PublishTask publisher, Map metaInfo, BufferedImage image) {
        this.publisher = publisher;
        this.metadata = metaInfo;
        this.image = image;
    }

    @Override
    public void onProgress(int progress) {
        this.publisher.callbacks.onProgress(progress);
    }

    @Override
    public void onError(Exception reason) {
        this.publisher.callbacks.onMessage(this.publisher.getErrorPage());
        this.metadata.put("error", reason.getMessage());
        sendAnalytics();
    }

    @Override
    public void onComplete(final String url, long bytes) {
        // Completion is reported through onError with the URL. The clipboard copy, notification
        // and history save then run later on the event thread.
        this.publisher.callbacks.onError(url);
        this.metadata.put("bytes", String.valueOf(bytes));
        sendAnalytics();

        EventQueue.invokeLater(new ScreenshotUploadedTask(this, url));
    }

    private void sendAnalytics() {
        Analytics.track("AppScreenshotPublish", this.metadata);
    }
}
