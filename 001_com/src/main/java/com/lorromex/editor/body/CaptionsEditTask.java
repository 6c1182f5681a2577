/*
 * Deferred after Enter cancels a row edit, this task resets the caret of the caption editor at the
 * body's selected index, read when the task runs.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;

class CaptionsEditTask implements Runnable
{
    final CaptionsKeyPressListener handler;
    CaptionsEditTask(CaptionsKeyPressListener handler)
    {
        this.handler = handler;
    }
    @Override
    public void run()
    {
        ((CaptionEditor) handler.body.captionRows.get(handler.body.selectedIndex)).resetCaret();
    }
}
