/*
 * Cancel entry handler: activation only queues a StopTaskRunnable on the event queue, which then
 * sets the stop flag and cancels the current task.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

final class StopTaskAction implements ActivationListener
{
    final Editor.TaskStatus taskStatus;

    StopTaskAction(Editor.TaskStatus taskStatus)
    {
        this.taskStatus = taskStatus;
    }

    @Override
    public void onActivate(EditButton editButton)
    {
        EventQueue.invokeLater(new StopTaskRunnable(this));
    }
}
