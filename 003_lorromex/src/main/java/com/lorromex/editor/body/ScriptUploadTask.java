/*
 * Runnable that uploads the script id given at construction through the upload body when run.
 */
package com.lorromex.editor.body;

class ScriptUploadTask implements Runnable {

    final UploadBody uploadBody;
    final String scriptId;

    ScriptUploadTask(UploadBody uploadBody, String scriptId) {
        this.uploadBody = uploadBody;
        this.scriptId = scriptId;
    }

    public void run() {
        this.uploadBody.upload(this.scriptId);
    }
}
