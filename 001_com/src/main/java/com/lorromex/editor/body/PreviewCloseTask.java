package com.lorromex.editor.body;

/**
 * The publisher of the chosen type is loaded: the loading note goes, the publishing sidebar shows
 * its options (and the start button if the publisher is available), and the form window takes
 * their size.
 */
class PreviewCloseTask implements Runnable {
    final PublishTypeRunnable owner;

    PreviewCloseTask(PublishTypeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.setLoadingVisible(false);
        owner.owner.refreshPublishSidebar();
        if (owner.owner.floatingWindow != null)
            owner.owner.floatingWindow.repack();
    }
}
