package com.lorromex.editor.body;

import com.lorromex.editor.AppletLoader;

/**
 * The encode thread: runs the export applet until it finishes.
 */
class EncodeRunner implements Runnable {
    final ExportEncoder owner;
    final AppletLoader loader;

    EncodeRunner(ExportEncoder owner, AppletLoader loader) {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.startApplet();
    }
}
