/*
 * Publish status listener that drives the first publish panel: a start sets the busy state, a
 * message clears it and shows the text as an error, and an error clears it, destroys the first
 * window and hides the tray window.
 */
package com.lorromex.tray.components;

import com.lorromex.editor.NoOpStatusListener;

class TrayScreenshotPublishListener extends NoOpStatusListener {

    final TrayScreenshotPublishHandler handler;

    TrayScreenshotPublishListener (final TrayScreenshotPublishHandler constructedHandler) {
        handler = constructedHandler;
    }

    @Override
    public void onStarted() {
        handler.panels[0].setPublishing(true);
    }

    @Override
    public void onMessage(final String message) {
        handler.panels[0].setPublishing(false);
        handler.panels[0].showPublishError(message);
    }

    @Override
    public void onError(String tag) {
        handler.panels[0].setPublishing(false);
        handler.windows[0].destroy();
        handler.label.trayUi.hideWindow();
    }
}
