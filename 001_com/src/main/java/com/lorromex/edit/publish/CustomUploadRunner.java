/*
 * Connects the upload pipeline to the custom uploader held by the task's CustomPublisher. A start
 * creates a CustomUploadListener that reads this runner's cancelled flag, so events that arrive
 * after cancel are ignored.
 */
package com.lorromex.edit.publish;

import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;
import com.lorromex.common.Logger3;

import java.io.File;

class CustomUploadRunner implements UploadTarget {
    final CustomUploadTask owner;
    boolean cancelled;
    
    CustomUploadRunner(CustomUploadTask uploader) {
        this.owner = uploader;
    }
    
    @Override
    public void startUpload(File videoFile, UploadCallback progressCallback) {
        Logger3.info("CUSTOM calling customUploader.start(...)");
        owner.owner.uploader.start(videoFile, new CustomUploadListener(this, progressCallback));
    }
    
    @Override
    public void cancel() {
        // The flag is set before the uploader is told to cancel, so any callback that arrives
        // during the cancel is dropped.
        cancelled = true;
        Logger3.info("CUSTOM calling customUploader.cancel(...)");
        owner.owner.uploader.cancel();
    }
}
