package com.lorromex.editor.body;

/**
 * A choice made in the publishing sidebar's select menu (the save type): the sidebar is built
 * again for it, and the form window takes its new size.
 */
class PreviewResetTask implements Runnable {
    final Edit2PreviewBody body;

    PreviewResetTask(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshPublishSidebar();
        if (body.floatingWindow != null)
            body.floatingWindow.repack();
    }
}
