/*
 * Finishes the publish flow on the event queue after a successful login check. If the preview body
 * is closing, it does nothing. Otherwise it clears the upload publisher, installs the chosen
 * publisher and refreshes the publish sidebar, then runs the follow-up task if one was given.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;

class ProxyCheckDoneTask implements Runnable
{
    final PublishResultCallback owner;
    
    ProxyCheckDoneTask(PublishResultCallback callback)
    {
        owner = callback;
    }
    
    @Override
    public void run()
    {
        if (this.owner.owner.owner.body.closing) {
            Logger3.log("!!!! Edit2Preview is done so ignoring callback after proxy check");
            return;
        }
        
        this.owner.owner.owner.body.uploadPublisher = null;
        
        this.owner.owner.owner.body.setPublisher(this.owner.owner.owner.publisher);
        
        this.owner.owner.owner.body.refreshPublishSidebar();
        
        if (this.owner.owner.owner.task != null) {
            this.owner.owner.owner.task.run();
        }
    }
}
