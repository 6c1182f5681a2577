/*
 * Editor event listener for an applet body. Every event resets the applet's cursor to the default
 * if it differs. The first playback event whose first argument is error shows an alert.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.EditorEventListener;

import java.awt.Cursor;

class PlaybackErrorHandler implements EditorEventListener {
    private boolean playbackErrorShown;
    final AppletBody body;

    PlaybackErrorHandler(AppletBody body) {
        this.body = body;
    }

    @Override
    public void onEvent(String event, String... args) {
        if (!this.body.captureApplet.getApplet().getCursor().equals(Cursor.getDefaultCursor())) {
            this.body.captureApplet.getApplet().setCursor(Cursor.getDefaultCursor());
        }

        // playbackErrorShown is never cleared, so this handler shows at most one alert in its
        // lifetime.
        if (!this.playbackErrorShown) {
            // args[0] is read only after the event name matches playback.
            if (event.equals(AppletParamNames.doPlayback.name()) && args[0].equals("error")) {
                this.playbackErrorShown = true;
                Alerts.showAlert("Failed to load recording for playback.");
            }
        }
    }
}
