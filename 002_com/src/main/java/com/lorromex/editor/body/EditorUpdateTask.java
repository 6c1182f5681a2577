/*
 * Runnable that refreshes the editor view through EditorController, holding the SaveAsCompletion
 * that built it.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

class EditorUpdateTask
	implements Runnable
{

    final SaveAsCompletion completion;

    EditorUpdateTask(SaveAsCompletion s)
    {
        completion = s;
    }

    public void run()
    {
        EditorController.refreshView();
    }
}
