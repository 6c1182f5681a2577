/*
 * Progress callback whose onProgress ignores every percentage, so uploads given it report nothing;
 * it keeps a reference to its upload task.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.GoogleDataProgressCallback;

class NoOpProgressListener implements GoogleDataProgressCallback {

    final GoogleDocsUploadTask task;

    @Override
    public void onProgress(int percent) {
        //do nothing
    }

    NoOpProgressListener(GoogleDocsUploadTask googleDocsUploadTask) {
        task = googleDocsUploadTask;
    }

}
