/*
 * Starts a Vimeo upload from the values held on VimeoUploadTask, and cancels it. A new uploader is
 * created on each start and kept on the task. finishUpload reads the video URI from it and cancel
 * stops it.
 */
package com.lorromex.edit.publish;

import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;
import com.lorromex.VimeoUpload;

import java.io.File;

/** Starts and cancels the upload to Vimeo. */
class VimeoUploadStep implements UploadTarget 
{
    final VimeoUploadTask task;

    VimeoUploadStep(VimeoUploadTask task) {
        this.task = task;
    }

    @Override
public void startUpload(File videoFile, UploadCallback callback) {
        // A new uploader replaces any earlier one, so cancel affects only the latest run.
        task.vimeoUploader = new VimeoUpload();
        String privacyStr = task.privacy.name();
        // Password privacy with a null or empty password sends just "password", with no value
        // attached.
        if (task.privacy == Vimeo.VimeoPrivacy.password
                && task.password != null && (!task.password.isEmpty())) { // password-protected video
            // With password privacy chosen, password "abc" sends "password:abc".
            privacyStr = Vimeo.VimeoPrivacy.password.name() + ":" + task.password;
        }
        task.vimeoUploader.start(task.shareUrl, task.fileName, task.title, privacyStr, task.description, videoFile, callback);
    }

    @Override
    public void cancel() {
        // startUpload must have run first, since vimeoUploader is only assigned there.
        task.vimeoUploader.cancel();
    }
}
