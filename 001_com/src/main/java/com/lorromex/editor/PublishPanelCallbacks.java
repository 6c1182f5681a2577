package com.lorromex.editor;

/**
 * Mirrors publish status on the panel held in panels[0]. PublishProgressListener calls onError
 * with the URL when an upload completes, so a success clears the publishing flag and destroys
 * windows[0].
 */
class PublishPanelCallbacks extends NoOpStatusListener {

    final PublishPanelHandler owner;

    PublishPanelCallbacks(PublishPanelHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onStarted() {
        owner.panels[0].setPublishing(true);
    }

    @Override
    public void onMessage(String message) {
        owner.panels[0].setPublishing(false);
        owner.panels[0].showPublishError(message);
    }

    @Override
    public void onError(String errorMessage) {
        owner.panels[0].setPublishing(false);
        owner.windows[0].destroy();
    }
}
