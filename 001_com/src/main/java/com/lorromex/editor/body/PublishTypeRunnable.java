/*
 * Queues a PreviewCloseTask built from this runnable, so the close work runs in a later
 * event-thread task that holds this owner and type.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.publish.PublishType;

import java.awt.EventQueue;

class PublishTypeRunnable implements Runnable {
    final Edit2PreviewBody owner;
    final PublishType type;

    PublishTypeRunnable(Edit2PreviewBody owner, PublishType type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new PreviewCloseTask(this));
    }
}
