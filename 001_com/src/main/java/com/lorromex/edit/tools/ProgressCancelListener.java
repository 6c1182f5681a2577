/*
 * Handles link clicks in the paste progress panel: a link whose href is cancel, in any letter
 * case, interrupts the paste thread, and other links are ignored.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

class ProgressCancelListener extends HyperlinkDispatcher {
    final PasteLoadTask loadTask;
    
    ProgressCancelListener(PasteLoadTask loadTask) {
        super();
        this.loadTask = loadTask;
    }
    
    @Override
    protected void onLinkActivated(Component conversationPanelSource, String href) {
        if (href.equalsIgnoreCase("cancel")) {
            loadTask.paste.pasteThread.interrupt();
        }
    }
}
