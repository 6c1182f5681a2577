package com.lorromex.editor.body;

/**
 * The publisher of the chosen type is loaded: the publishing sidebar shows its options.
 */
class PreviewCloseTask implements Runnable {
    final PublishTypeRunnable owner;

    PreviewCloseTask(PublishTypeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshPublishSidebar();
    }
}
