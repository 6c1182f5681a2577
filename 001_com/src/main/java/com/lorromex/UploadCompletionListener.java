/*
 * Relays upload progress to the publish listener and turns the finished upload into a done or
 * error call, and does nothing once the uploader has been cancelled. On success it chooses a
 * follow-up URL, preferring a response URL that starts with http over the success.url property,
 * and downloads it. The downloaded body counts as the upload URL only if it also starts with http.
 */
package com.lorromex;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.capture.UploadCallback;

class UploadCompletionListener implements UploadCallback {
    private final BasicUploader uploader;

    UploadCompletionListener(BasicUploader basicUploader, CustomPublish.CustomUploader.Listener listener) {
        uploader = basicUploader;
        this.listener = listener;
    }

    final CustomPublish.CustomUploader.Listener listener;

    @Override
    public void onProgress(int progress) {
        listener.progress(progress);
    }

    @Override
    public void onFinished(boolean success, String url, int code) {
        String uploadUrl = null;
        if (uploader.cancelled) {
            return;
        }
        if (success) {
            String successUrl = uploader.upload.getProperty("success.url");
            if (url != null && url.startsWith("http")) {
                Logger3.debug("Got success url from upload response: " + url);
                successUrl = url;
            }
            if (successUrl != null) {
                try {
                    uploader.upload.app.getLogger().info("Requesting url after success: " + successUrl);
                    // If the download throws, the error is logged and done still runs with a null
                    // URL.
                    uploadUrl = DownloadUrl.download(successUrl);
                    if (!uploadUrl.startsWith("http")) {
                        String result = uploadUrl;
                        // A body that is not a URL is logged and dropped, so done receives null.
                        uploadUrl = null;
                        uploader.upload.app.getLogger().info(
                            "WARNING: Didn't get upload url from success request response from url: " + successUrl + " (response: "
                                + result + ")");
                    }
                } catch (Exception e) {
                    uploader.upload.app.getLogger().error("Failed to download custom success url: " + successUrl, e);
                }
            }

            // Set title and post.
            listener.setDoneMessage(listener.getDoneMessage().replace("TITLE", uploader.upload.getUploadButtonText()));
            // The done message has TITLE replaced with the upload button text before done is
            // called.
            listener.done(uploadUrl);
        } else {
            uploader.upload.app.getLogger().info("ERROR - Failed while uploading! (http error: " + code + ")");
            // The failed.message property, which defaults to "Upload failed!", is passed to error;
            // the HTTP code goes only to the log.
            listener.error(uploader.upload.getBasicUploadProperty("failed.message", "Upload failed!"));
        }
    }
}
