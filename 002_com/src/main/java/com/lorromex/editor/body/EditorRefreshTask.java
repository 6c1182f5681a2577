/*
 * Runnable that refreshes the editor view through EditorController, holding the
 * CutAllSilenceHandler that built it.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

class EditorRefreshTask
	implements Runnable
{

    final CutAllSilenceHandler owner;

    EditorRefreshTask(CutAllSilenceHandler refresher)
    {
        owner = refresher;
    }

    public void run()
    {
        EditorController.refreshView();
    }
}
