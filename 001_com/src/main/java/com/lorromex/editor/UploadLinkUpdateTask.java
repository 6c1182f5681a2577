/*
 * Sends one queued progress update by fetching its URL. When the update names a user, the id is
 * removed from both UploadLinkService maps after a successful fetch, so later progress and title
 * updates for it are skipped. Failures are only logged.
 */
package com.lorromex.editor;

import com.lorromex.common.AppLog;
import com.lorromex.common.DownloadUrl;

final class UploadLinkUpdateTask implements Runnable {
    final String url;
    final String user;
    final String linkId;

    UploadLinkUpdateTask(String url, String user, String linkId) {
        this.url = url;
        this.user = user;
        this.linkId = linkId;
    }

    @Override
    public void run() {
        try {
            DownloadUrl.fetch(this.url);
            if(this.user != null) {
                AppLog.info((Object) ("UPLOADLINK - Removing id since its done: " + this.linkId));
                UploadLinkService.uploadLinksById.remove(this.linkId);
                UploadLinkService.pairsById.remove(this.linkId);
            }
        } catch (Exception e) {
            AppLog.error("UPLOADLINK - Failed to update url: " + this.url, e);
        }

    }
}
