/*
 * Handles the login outcome: on failure it returns the preview body to its form at once; on
 * success it queues ProxyCheckDoneTask on the event queue to install the publisher.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class PublishResultCallback implements ResultCallback<Boolean>
{
    final PublishCallbackRunner owner;
    
    PublishResultCallback(PublishCallbackRunner runner)
    {
        owner = runner;
    }
    
    @Override
    public void onResult(Boolean result) {
        if (!result.booleanValue())
        {
            this.owner.owner.body.showForm();
            return;
        }
        
        EventQueue.invokeLater(new ProxyCheckDoneTask(this));
    }
}
