/*
 * Second step of DeferredRefresh: refreshes the sidebar audio, then updates the body's view.
 */
package com.lorromex.editor.body;

class RefreshLater implements Runnable {
    final DeferredRefresh owner;

    RefreshLater(DeferredRefresh owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.body.refreshSidebarAudio();
        this.owner.body.updateView();
    }
}
