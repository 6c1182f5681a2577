package com.lorromex.editor;

class InitTask implements Runnable
{
    public void run()
    {
        // Only initializes the script editor; the caller decides which thread runs it.
        EditorManager.sevr.initialize();
    }

    InitTask()
    {
    }
}
