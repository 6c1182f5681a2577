package com.lorromex.editor.gui;

import com.lorromex.common.ResultCallback;

/**
 * Runs the full alert's cancel action once it has closed, whichever way it was closed.
 */
final class AlertPanelFullCloseAction implements ResultCallback {
    final AlertPanelFull panel;
    final Runnable cancelAction;

    AlertPanelFullCloseAction(AlertPanelFull panel, Runnable cancelAction) {
        this.panel = panel;
        this.cancelAction = cancelAction;
    }

    @Override
    public void onResult(Object type) {
        if (cancelAction != null) {
            cancelAction.run();
        }
    }
}
