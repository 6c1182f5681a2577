package com.lorromex.editor.body;

class PublishSidebarRefreshTask implements Runnable
{
    final PublishCallbackAdapter owner;
    
    PublishSidebarRefreshTask(PublishCallbackAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public void run()
    {
        // Refreshes the publish sidebar when run.
        this.owner.body.refreshPublishSidebar();
    }
}
