/*
 * Handles link clicks in the download progress panel: an action named cancel, in any letter case,
 * interrupts the shared download thread, and other actions are ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

class DownloadProgressButtonListener extends HyperlinkDispatcher {
    final DownloadProgressDialogTask parent;

    DownloadProgressButtonListener(DownloadProgressDialogTask parent) {
        this.parent = parent;
    }

    @Override
    protected void onLinkActivated(Component component, String action) {
        if(action.equalsIgnoreCase("cancel")) {
            StockRequester.downloadThread.interrupt();
        }

    }
}
