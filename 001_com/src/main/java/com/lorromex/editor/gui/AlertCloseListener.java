/*
 * Adapts a ResultCallback to an alert close: onResult casts its result to AlertPanel.CloseType and
 * runs the stored Runnable, whatever the close type.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ResultCallback;

class AlertCloseListener implements ResultCallback {

    final Runnable callback;
    final AlertPanel panel;

    AlertCloseListener(AlertPanel alertPanel, Runnable runnable) {
        panel = alertPanel;
        callback = runnable;
    }

    public void onClose(AlertPanel.CloseType result) {
        callback.run();
    }

    @Override
    public void onResult(Object obj) {
        onClose((AlertPanel.CloseType) obj);
    }

}
