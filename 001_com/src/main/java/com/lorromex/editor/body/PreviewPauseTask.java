/*
 * When run, returns the preview body to its form by calling showForm.
 */
package com.lorromex.editor.body;

class PreviewPauseTask implements Runnable
{
    final PublishCallbackAdapter owner;
    
    PreviewPauseTask(PublishCallbackAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public void run()
    {
        this.owner.body.showForm();
    }
}
