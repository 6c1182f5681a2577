package com.lorromex.editor.body;

import com.lorromex.edit.publish.PublishType;

/**
 * The publisher of type unloads: the sidebar is rebuilt for the next one.
 */
class StartPublishCallback implements Runnable {
    final Edit2PreviewBody body;
    final PublishType type;

    StartPublishCallback(Edit2PreviewBody body, PublishType type) {
        this.body = body;
        this.type = type;
    }

    @Override
    public void run() {
        if (!body.closing && body.publisher != null && body.publisher.getType() == type)
            body.refreshPublishSidebar();
    }
}
