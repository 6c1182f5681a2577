/*
 * Runnable that revalidates the detail body's content panel, reached through the given
 * PreviewReadyListener.
 */
package com.lorromex.editor.body;

class RevalidateTask implements Runnable {
    RevalidateTask(PreviewReadyListener p) { this.listener = p; }

    public void run() {
        this.listener.detailBody.contentPanel.revalidate();
    }

    final PreviewReadyListener listener;
}
