package com.lorromex.editor.body;

/**
 * The upload page shows the new status.
 */
class StatusHtmlUpdate implements Runnable {
    final UploadBody body;
    final String statusHtml;

    StatusHtmlUpdate(UploadBody body, String statusHtml) {
        this.body = body;
        this.statusHtml = statusHtml;
    }

    @Override
    public void run() {
        body.htmlView.setHtml(statusHtml);
    }
}
