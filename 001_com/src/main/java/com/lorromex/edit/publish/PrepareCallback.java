/*
 * Receives the one result of a custom uploader's prepare step. Only the first of failed, invalid
 * input or ready is handled; later calls are dropped. Each handled result is posted to the Swing
 * event thread as a notifier. reportFailure queues a reset that clears the session's busy state.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;
import com.lorromex.CustomPublish.CustomUploader;

import java.awt.EventQueue;

import javax.swing.JComponent;

class PrepareCallback implements CustomPublish.PrepareUploadCallBack {
    boolean finished;
    final Runnable onSuccess;
    final CustomPublisher owner;
    
    PrepareCallback(CustomPublisher owner, Runnable onSuccess) {
        this.owner = owner;
        this.onSuccess = onSuccess;
        finished = false;
    }
    
    @Override
    public void prepareFailed(String message) {
        // Returns early when a result was already handled.
        if (tryFinish()) return;
        EventQueue.invokeLater(new PrepareFailedNotifier(this, message));
    }
    
    @Override
    public void prepareInputInvalid(String message, JComponent invalidField) {
        if (tryFinish()) return;
        EventQueue.invokeLater(new PrepareInvalidNotifier(this, message, invalidField));
    }
    
    @Override
    public void prepareReady(CustomUploader customUploader) {
        if (tryFinish()) return;
        EventQueue.invokeLater(new PrepareReadyNotifier(this, customUploader));
    }
    
    // Only the first callback is handled
    private boolean tryFinish() {
        if (finished) return true;
        // Reads and sets the flag in one step, so exactly the first caller gets false.
        finished = true; return false;
    }
    
    final void reportFailure() {
        // The busy reset is queued behind the current event rather than run inline.
        EventQueue.invokeLater(new PrepareResetNotifier(this));
    }
}
