package com.lorromex.editor.body;

import com.lorromex.editor.AppletLoader;

/**
 * The encode thread: runs the export applet until it finishes.
 */
class AppletRunner implements Runnable {
    final SidePanelEncoder owner;
    final AppletLoader loader;

    AppletRunner(SidePanelEncoder owner, AppletLoader loader) {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.startApplet();
    }
}
