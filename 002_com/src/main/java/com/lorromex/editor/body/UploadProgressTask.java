package com.lorromex.editor.body;

/**
 * The download progress shows on the document screen's start page.
 */
class UploadProgressTask implements Runnable {
    final ProgressListener owner;
    final int percent;

    UploadProgressTask(ProgressListener owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.owner.owner.docBody.docPanel.setHtml(owner.owner.owner.docBody.properties.getText(owner.owner.owner.docBody.configPrefix, "download.progress.html", "PERCENT%").replace("PERCENT", String.valueOf(percent)));
    }
}
