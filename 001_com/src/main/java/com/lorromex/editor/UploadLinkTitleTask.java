/*
 * Sends a queued title update by fetching its URL, ignoring the response; any failure is only
 * logged.
 */
package com.lorromex.editor;

import com.lorromex.common.AppLog;
import com.lorromex.common.DownloadUrl;

final class UploadLinkTitleTask implements Runnable {
    final String url;

    UploadLinkTitleTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            DownloadUrl.fetch(this.url);
        } catch (Exception e) {
            AppLog.error("UPLOADLINK - Failed to update title: " + this.url, e);
        }

    }
}
