/*
 * Passes events from a custom uploader on to the upload progress callback. Once done or error has
 * been handled, or after the runner is cancelled, every later event is dropped. Errors and the
 * final URL are stored on the runner's CustomUploadTask. The done message is kept in the
 * CustomPublisher's className field, which is the same field the task uses for its upload id.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish.CustomUploader;
import com.lorromex.UploadCallback;
import com.lorromex.common.Logger3;
import com.lorromex.editor.EditorMain;

class CustomUploadListener implements CustomUploader.Listener {
    final CustomUploadRunner runner;
    final UploadCallback progressCallback;
    int lastProgress;    
    boolean finished;
    
    CustomUploadListener(CustomUploadRunner runner,
            UploadCallback progressCallback)
    {
        this.runner = runner;
        this.progressCallback = progressCallback;
        // Starting at -1 means the first progress report, even 0, is always forwarded.
        this.lastProgress = -1;
    }

    @Override
    public void progress(int percent) {
        // Passing false checks the finished and cancelled flags without ending the upload, so
        // progress can repeat.
        if (tryFinish(false))
            return;
        
        // Repeated equal percentages reach the callback only once.
        if (percent != lastProgress) {
            progressCallback.onProgress(percent);
            lastProgress = percent;
        }
    }

    @Override
    public void error(String message) {
        if (tryFinish(true)) return;
        
        runner.owner.errorMessage = message;
        progressCallback.onFinished(false);
    }

    @Override
    public void setDoneMessage(String message) {
        Logger3.info("Setting done message: "+message);
        runner.owner.owner.className = message;
    }

    @Override
    public String getDoneMessage() {
        return runner.owner.owner.className;
    }

    @Override
    public void done(String videoURL) {
        // Reaching 100 is reported first if the uploader never sent it, so progress is complete
        // before the finished-true call.
        if (tryFinish(true)) return;
        if (lastProgress != 100)
            progressCallback.onProgress(100);
        runner.owner.url = videoURL;
        EditorMain.setDidUpload();
        progressCallback.onFinished(true);
    }
    
    // Ignores events after a final one or after cancelling
    private boolean tryFinish(boolean finish) {
        if (finished || runner.cancelled)
            return true;
        
        finished = finish;
        return false;
    }
}
