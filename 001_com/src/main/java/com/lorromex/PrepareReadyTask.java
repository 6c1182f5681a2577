/*
 * Runnable that asks the upload to create an uploader for the given upload info and passes it to
 * the callback's prepareReady. Because it is a Runnable, the callback runs on whichever thread
 * executes the task.
 */
package com.lorromex;

class PrepareReadyTask implements Runnable {
    private final CustomPublishBasicUpload upload;

    /**
     * @param customPublishBasicUpload
     * @param callback
     * @param uploadInfo
     */
    PrepareReadyTask(CustomPublishBasicUpload customPublishBasicUpload, CustomPublish.PrepareUploadCallBack callback, CustomPublish.UploadInfo uploadInfo) {
        upload = customPublishBasicUpload;
        this.callback = callback;
        this.uploadInfo = uploadInfo;
    }

    private final CustomPublish.PrepareUploadCallBack callback;
    private final CustomPublish.UploadInfo uploadInfo;

    @Override
    public void run() {
        callback.prepareReady(upload.createUploader(uploadInfo));
    }
}
