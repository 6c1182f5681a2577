/*
 * Starts publishing by queuing a PublishCallbackRunner, which later reads this task's body,
 * publisher and follow-up task through its owner chain.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.publish.Publisher;

import java.awt.EventQueue;

class PublishTask implements Runnable
{
    final Edit2PreviewBody body;
    final Publisher publisher;
    final Runnable task;
    
    PublishTask(Edit2PreviewBody previewBody, Publisher targetPublisher, Runnable followUp)
    {
        body = previewBody;publisher = targetPublisher;task = followUp;
    }
    
    @Override
    public void run() {
        EventQueue.invokeLater(new PublishCallbackRunner(this));
    }
}
