package com.lorromex.editor.body;

import com.lorromex.edit.publish.CustomPublisher;

/**
 * The custom publisher's options go to the publishing sidebar once it is built.
 */
class PreviewSettingsApplier implements Runnable {
    final Edit2PreviewBody body;
    final CustomPublisher publisher;

    PreviewSettingsApplier(Edit2PreviewBody body, CustomPublisher publisher) {
        this.body = body;
        this.publisher = publisher;
    }

    @Override
    public void run() {
        if (body.sidebarPublishing != null)
            publisher.applyOptions(body.sidebarPublishing);
    }
}
