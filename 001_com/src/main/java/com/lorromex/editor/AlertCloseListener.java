package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.editor.gui.AlertPanel;

/**
 * Answers a choice from the button that closed its panel: the left or middle button is yes,
 * anything else no.
 */
final class AlertCloseListener implements ResultCallback {
    final ResultHandler handler;

    AlertCloseListener(ResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Object o) {
        AlertPanel.CloseType type = (AlertPanel.CloseType) o;
        AppletBody.setChromeHidden(false);
        Alerts.context.hidePanel();
        if (handler != null) {
            handler.handleResult(type == AlertPanel.CloseType.left || type == AlertPanel.CloseType.middle);
        }
    }
}
