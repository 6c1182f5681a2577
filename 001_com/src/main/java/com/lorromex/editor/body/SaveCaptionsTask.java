/*
 * Save action for captions: it logs the press and returns to the editor, leaving the cancelled
 * flag as it is, unlike the cancel and delete paths.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;

class SaveCaptionsTask implements Runnable
{
    final SaveCaptionsButtonListener handler;
    SaveCaptionsTask(SaveCaptionsButtonListener handler)
    {
        this.handler = handler;
    }
    @Override
    public void run()
    {
        Logger3.log((Object) "==== SAVE Captions pressed.");
        handler.body.returnToEditor();
    }
}
