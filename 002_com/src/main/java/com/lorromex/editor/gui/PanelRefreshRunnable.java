package com.lorromex.editor.gui;

class PanelRefreshRunnable implements Runnable {

    final ShowProgressListener host;

    PanelRefreshRunnable(ShowProgressListener host) {
        this.host=host;
    }

    /**
     * Refreshes the preview size of the host's panel wherever a Runnable is expected.
     */
    public void run() {
        host.panel.updateOutputSize();
    }
}
