/*
 * Forwards each upload progress percentage through EditorNotifier.broadcast, sending the percent
 * as a decimal string under a fixed upload event name.
 */
package com.lorromex.editor.body;

import com.lorromex.ProgressListener;
import com.lorromex.editor.EditorNotifier;

class GoogleDocsProgressListener implements ProgressListener {
    final GoogleDocsUploadTask task;

    @Override
    public void onProgress(int percent) {
        EditorNotifier.broadcast(
                "doGoogleDocsUpload",
                String.valueOf(percent));
    }

    GoogleDocsProgressListener(GoogleDocsUploadTask googleDocsUploadTask) {
        task = googleDocsUploadTask;
    }
}
