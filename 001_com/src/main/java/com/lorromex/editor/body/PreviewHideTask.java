/*
 * When run, asks the preview body to rebuild its edit timeline.
 */
package com.lorromex.editor.body;

class PreviewHideTask implements Runnable
{
    final PublishCallbackAdapter owner;
    
    PreviewHideTask(PublishCallbackAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public void run()
    {
        this.owner.body.rebuildEditTimeline();
    }
}
