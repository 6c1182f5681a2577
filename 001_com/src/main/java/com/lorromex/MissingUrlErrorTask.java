/*
 * Runnable that, when run, shows a deferred HTML alert saying that no basicupload.request.url was
 * provided.
 */
package com.lorromex;

import com.lorromex.editor.Alerts;

class MissingUrlErrorTask implements Runnable {
    private final CustomPublishBasicUpload upload;

    MissingUrlErrorTask(CustomPublishBasicUpload customPublishBasicUpload) {
        upload = customPublishBasicUpload;
    }

    @Override
    public void run() {
        Alerts.showAlertLater("<div style=\"font-weight:normal;\">Error:&nbsp;&nbsp;No <b>basicupload.request.url</b> provided!</b></div>");
    }
}
