/*
 * Handles the result of a custom site upload. Progress is passed straight through to the outer
 * callback. On success, if a success URL is configured, the body fetched from it becomes the
 * task's url, but only when it starts with "http". On failure with a code above 200, an error
 * message is stored. The outer callback is then told the result on every path, including when the
 * fetch throws.
 */
package com.lorromex.edit.publish;

import com.lorromex.UploadCallback;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.ErrorStore;

class CustomSiteUploadCallback implements com.lorromex.capture.UploadCallback
{
    final CustomSiteUploadStep step;

    final UploadCallback callback;

    CustomSiteUploadCallback(CustomSiteUploadStep customSiteUploadStep, UploadCallback uploadCallback)
    {
        step = customSiteUploadStep;
        callback = uploadCallback;
    }

    @Override
    public void onProgress(int i)
    {
        callback.onProgress(i);
    }

    @Override
    public void onFinished(boolean succeeded, String s, int i)
    {
        if(succeeded)
        {
            // The task's url stays unchanged when no success URL is configured or its response is
            // not a link, so finishUpload may then see null.
            String customUploadSuccessUrl = SOMChannel.SOMSiteUploadStateName.customUploadSuccessUrl.getProp(step.task.displayProperties);
            if(customUploadSuccessUrl != null)
            {
                try
                {
                    String downloadUrl = DownloadUrl.downloadString(customUploadSuccessUrl);
                    if(downloadUrl.startsWith("http"))
                    {
                        // CustomSiteUploadTask.finishUpload later copies this value into videoId.
                        step.task.url = downloadUrl;
                    } else
                    {
                        Logger3.warn("Failed to get upload url from custom success request response from url: " + customUploadSuccessUrl + " (response: " + downloadUrl + ")");
                    }
                }
                catch(Exception exception)
                {
                    Logger3.error("Failed to download custom success url: " + customUploadSuccessUrl, exception);
                }                
            }
        } else if(i > 200)
        {
            ErrorStore.setError("Failed to upload. (http error: " + i + ")");
        }
        // This runs after url is set, so the task already holds the link when it learns the upload
        // is done.
        callback.onFinished(succeeded);
    }

}
