package com.lorromex.editor.body;

/**
 * The upload progress shows on the document screen.
 */
class ProgressUpdater implements Runnable {
    final DocUploadCallback owner;
    final int percent;

    ProgressUpdater(DocUploadCallback owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.docBody.docPanel.setHtml(owner.docBody.properties.getText(owner.docBody.configPrefix, "upload.progress.html", "PERCENT%").replace("PERCENT", String.valueOf(percent)));
    }
}
