package com.lorromex.editor.body;

class PreviewStopTask2 implements Runnable
{
    final PublishCallbackAdapter owner;
    
    PreviewStopTask2(PublishCallbackAdapter adapter)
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
