/*
 * Runnable that resets the applet viewport through the static AppletBody call when it runs.
 */
package com.lorromex.editor.body;

class AppletTask implements Runnable {
    final DocSaveRunnable owner;

    AppletTask(DocSaveRunnable docSaveRunnable) {
        this.owner = docSaveRunnable;
    }

    public void run() {
        AppletBody.resetViewport();
    }
}
