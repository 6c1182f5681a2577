/*
 * Reports a recorder launch by requesting the site's recorder-launched endpoint, with the
 * recording id as a query parameter. EditorMain runs it on its own thread.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;

final class RecorderLaunchReportTask implements Runnable
{
    final String recordingId;

    RecorderLaunchReportTask(String recordingId)
    {
        this.recordingId = recordingId;
    }

    @Override
    public void run()
    {
        DownloadUrl.download(AppConstants.siteUrl + "/api/recorder-launched?recordingId=" + recordingId);
    }
}
