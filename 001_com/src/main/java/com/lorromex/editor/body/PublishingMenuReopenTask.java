package com.lorromex.editor.body;

/**
 * The publishing menu was open before the sidebar was rebuilt: it opens again.
 */
class PublishingMenuReopenTask implements Runnable {
    final Edit2PreviewBody body;

    PublishingMenuReopenTask(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (body.sidebarPublishing != null)
            body.sidebarPublishing.getMenuBar().showMenu();
    }
}
