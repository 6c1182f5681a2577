package com.lorromex.edit.publish;

import com.lorromex.UploadCallback;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Logger3;

/** Runs when the YouTube over-quota flag is set: records the quota error and fails the upload. */
class QuotaExceededNotifier implements Runnable
{
    final YouTubeUploadStep step;
    final UploadCallback callback;

    QuotaExceededNotifier(YouTubeUploadStep step, UploadCallback callback)
    {
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        Logger3.info((Object) "==== Youtube over quota is set.");
        // The error is stored before onFinished(false), so the failure handler can already read
        // it.
        ErrorStore.setError("YouTubeQuotaExceeded");
        callback.onFinished(false);
    }
}
