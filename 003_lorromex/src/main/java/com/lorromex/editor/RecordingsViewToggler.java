/*
 * Switches the editor to the recordings body view and clears the back stack. If the tasks display
 * is shown and a task is in progress, the status area is shown first. When the state is already
 * recordings, the body view is reloaded directly.
 */
package com.lorromex.editor;

import com.lorromex.editor.Editor.MainDisplay;
import com.lorromex.editor.Editor.TaskStatus.Status;

class RecordingsViewToggler implements Runnable
{
    public void run()
    {
        if(EditorManager.isTasksDisplay())
        {
            if(EditorManager.hasTaskWithStatus(Status.inprogress))
            {
                EditorManager.editorPanel.setStatusVisible(true);
                EditorManager.editorPanel.getComponent().revalidate();
            }
        }
        EditorManager.setMainDisplay(MainDisplay.body);        
        EditorManager.backStack.clear();
        if(EditorManager.resources.getState() != EditorDisplayProperties.State.recordings)
            EditorManager.resources.setState(EditorDisplayProperties.State.recordings);
        else
            EditorManager.loadBodyView();
    }

}
