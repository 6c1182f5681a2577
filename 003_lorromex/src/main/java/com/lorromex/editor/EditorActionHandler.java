/*
 * Handles action ids from the log view. "cancel" marks the editor as pending and cancels all
 * background tasks, "close" hides the status area, and any other id is ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.AbstractLogListener;

class EditorActionHandler extends AbstractLogListener
{
    @Override
    protected void handleAction(String id)
    {
        if (id.equals("cancel"))
        {
            EditorManager.pending = true;
            EditorManager.backgroundTasks.cancelAll();
        }
        else if (id.equals("close"))
        {
            EditorManager.editorPanel.setStatusVisible(false);
            EditorManager.editorPanel.getComponent().revalidate();
        }
    }
}
