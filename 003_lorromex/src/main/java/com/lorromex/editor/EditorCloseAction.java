package com.lorromex.editor;

class EditorCloseAction implements DoneCallback
{
    public void onDone()
    {
        // Completion of this callback exits the whole editor.
        MainFrame2.exit();
    }
}
