/*
 * Event-thread task that asks for delete confirmation on the pressed button under the
 * "edit2.sidebar.delete" key; DeleteCaptionsConfirmCallback does the removal.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class DeleteCaptionsTask implements Runnable
{
    final DeleteCaptionsButtonListener handler;
    final EditButton button;
    DeleteCaptionsTask(DeleteCaptionsButtonListener handler, EditButton button)
    {
        this.handler = handler;
        this.button = button;
    }
    @Override
    public void run()
    {
        button.confirm("edit2.sidebar.delete", new DeleteCaptionsConfirmCallback(this));
    }
}
