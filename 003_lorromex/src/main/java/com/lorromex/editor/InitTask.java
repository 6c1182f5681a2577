package com.lorromex.editor;

class InitTask implements Runnable
{
    public void run()
    {
        // Brings the open script editor to the front.
        EditorManager.scriptEditor.bringToFront();
    }

    InitTask()
    {
    }
}
