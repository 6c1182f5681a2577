package com.lorromex.editor.body;

class UploadTask2 implements Runnable {

    final UploadBody uploadBody;
    final String scriptId;

    UploadTask2(UploadBody uploadBody, String scriptId) {
        this.uploadBody = uploadBody;
        this.scriptId = scriptId;
    }

    /**
     * Uploads the script id that was fixed when this task was built.
     */
    public void run() {
        this.uploadBody.upload(this.scriptId);
    }
}
