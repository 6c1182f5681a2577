package com.lorromex.editor.body;

import com.lorromex.editor.ProgressCallback2;

class NoOpProgressListener implements ProgressCallback2 {

    final GoogleDocsUploadTask task;

    /**
     * Upload progress is ignored here.
     */
    @Override
    public void onProgress(int percent) {
        //do nothing
    }

    NoOpProgressListener(GoogleDocsUploadTask googleDocsUploadTask) {
        task = googleDocsUploadTask;
    }

}
