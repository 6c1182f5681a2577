package com.lorromex.editor.body;

/**
 * Does nothing when run.
 */
class NoOpTask implements Runnable
{
    final PublishCallbackAdapter owner;
    
    NoOpTask(PublishCallbackAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public void run() {}
}
