/*
 * Receives a proxy check's outcome and ignores it if the preview body is already closing.
 * Otherwise it restores the content panel's default cursor. On failure it queues a ProxyErrorTask
 * on the event queue; on success it runs the given task directly on the calling thread.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.awt.Cursor;
import java.awt.EventQueue;

class ProxyCheckResultCallback implements ResultCallback<Boolean>
{
    final Edit2PreviewBody body;
    final Runnable task;
    
    ProxyCheckResultCallback(Edit2PreviewBody previewBody, Runnable onSuccess)
    {
        body = previewBody;task = onSuccess;
    }
    
    @Override
    public void onResult(Boolean result) {
        if (this.body.closing) {
            Logger3.log("!!!! Edit2Preview is done so ignoring callback for proxy check.");
            return;
        }
        
        this.body.contentPanel.setCursor(Cursor.getDefaultCursor());
        
        // The result is unboxed here, so callers must pass a non-null Boolean.
        if (!result.booleanValue()) {
            EventQueue.invokeLater(new ProxyErrorTask(this));
            return;
        }
        
        this.task.run();
    }
}
