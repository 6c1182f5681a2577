/*
 * On each tick, pushes every listed task's current status map into its menu bar's buttons, using
 * the map that TasksDisplay.buildTasksPanel filled.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.MenuBarControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

final class TasksRefreshListener implements ActionListener
{
    TasksRefreshListener()
    {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        for (Iterator iterator = TasksDisplay.controlsByStatus.entrySet().iterator(); iterator.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            Editor.TaskStatus status = (Editor.TaskStatus) entry.getKey();
            MenuBarControl control = (MenuBarControl) entry.getValue();

            // Removed tasks keep their last values, and their entries stay in the map until the
            // next build.
            if (status.status == Editor.TaskStatus.Status.removed)
            {
                continue;
            }

            control.setButtonMap(Editor.getTaskStatusMap(status));
        }
    }
}
