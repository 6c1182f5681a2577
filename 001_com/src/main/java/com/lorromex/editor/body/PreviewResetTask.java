package com.lorromex.editor.body;

/**
 * A folder chosen in the publishing sidebar: the sidebar is built again for it.
 */
class PreviewResetTask implements Runnable {
    final Edit2PreviewBody body;

    PreviewResetTask(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshPublishSidebar();
    }
}
