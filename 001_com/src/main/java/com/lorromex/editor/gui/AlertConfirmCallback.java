package com.lorromex.editor.gui;

import com.lorromex.common.ResultCallback;

/**
 * Close callback of the editor controller's alerts: the alert counts as confirmed only when its
 * OK (right) button closed it; then the runnable, if any, runs.
 */
class AlertConfirmCallback implements ResultCallback {
    final Runnable callback;
    AlertPanel panel;

    AlertConfirmCallback(Runnable runnable) {
        callback = runnable;
    }

    @Override
    public void onResult(Object obj) {
        if (panel != null) {
            panel.confirmed = obj == AlertPanel.CloseType.right;
        }
        if (callback != null) {
            callback.run();
        }
    }
}
