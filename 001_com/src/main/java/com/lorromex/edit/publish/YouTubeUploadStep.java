/*
 * Starts a YouTube upload from the task's form values, and stops it. If the quota flag is set in
 * display properties, no upload happens, and a separate thread reports the failure through
 * QuotaExceededNotifier. Otherwise a new uploader is stored on the task, and the title may be
 * given an attribution line first.
 */
package com.lorromex.edit.publish;

import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;
import com.lorromex.common.AppConstants;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.youtube.YouTubeUploader;

import java.io.File;

/** Starts and cancels the upload to YouTube. */
class YouTubeUploadStep implements UploadTarget
{
    final YouTubeUploadTask task;

    YouTubeUploadStep(YouTubeUploadTask task)
    {
        this.task = task;
    }

    @Override
    public void startUpload(File videoFile, UploadCallback callback)
    {
        // The flag is read from "youtube.quota"/"over" and defaults to false when unset.
        if(task.displayProperties.getBoolean("youtube.quota", "over", Boolean.valueOf(false)))
        {
            // The callback then fires from another thread with false and the
            // "YouTubeQuotaExceeded" error, not from inside this call.
            ThreadUtils.startThread("YTFakeUpload", new QuotaExceededNotifier(this, callback));
            return;
        }
        
        task.youTubeUploader = new YouTubeUploader();
        
        // When scheduleLoadComplete() is false, attribution is added. A null title becomes
        // "Recorded with " plus the API URL, and any other title gets it on a new line in
        // parentheses.
        if(!EditorDisplayProperties.scheduleLoadComplete())
        {
            if(task.title == null)
            {
                task.title = "Recorded with " + AppConstants.apiUrl;
            } else
            {
                // task.title is changed in place, so each further call appends the line again.
                task.title += "\n(Recorded with " + AppConstants.apiUrl + ")";
            }
        }
        // The form offers no privacy, so YouTube's own default applies.
        task.youTubeUploader.start(task.shareUrl, task.title, task.description, task.tags, task.category, null, videoFile, callback);
    }

    @Override
    public void cancel()
    {
        // This needs an uploader from a real start, since the quota path returns before one is
        // created.
        task.youTubeUploader.stop();
    }
}
