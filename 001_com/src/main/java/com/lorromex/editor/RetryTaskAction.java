/*
 * Retry entry handler for a failed task. It keeps the properties, original key start, task status
 * and publish type, and on activation it queues a RetryTaskRunnable on the event queue rather than
 * acting inside the button's own handler.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishType;

import java.awt.EventQueue;

final class RetryTaskAction implements ActivationListener
{
    final EditorDisplayProperties properties;
    final String keyStart;
    final Editor.TaskStatus taskStatus;
    final PublishType publishType;

    RetryTaskAction(EditorDisplayProperties properties, String keyStart,
                    Editor.TaskStatus taskStatus, PublishType publishType)
    {
        this.properties = properties;
        this.keyStart = keyStart;
        this.taskStatus = taskStatus;
        this.publishType = publishType;
    }

    @Override
    public void onActivate(EditButton editButton)
    {
        EventQueue.invokeLater(new RetryTaskRunnable(this));
    }
}
