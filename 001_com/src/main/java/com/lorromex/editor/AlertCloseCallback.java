/*
 * Closes an alert: when the panel reports how it closed, the applet chrome is shown again, the
 * shared alert panel is hidden, and the optional close action runs if one was given.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.editor.gui.AlertPanel;

final class AlertCloseCallback implements ResultCallback {
    final Runnable onClose;

    AlertCloseCallback(Runnable onClose) {
        this.onClose = onClose;
    }

    public void accept(AlertPanel.CloseType type) {
        AppletBody.setChromeHidden(false);
        Alerts.context.hidePanel();
        if(this.onClose != null) {
            this.onClose.run();
        }

    }

    @Override
    public void onResult(Object o) {
        this.accept((AlertPanel.CloseType) o);
    }
}
