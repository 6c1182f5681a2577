package com.lorromex.editor.body;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Links of the detail page: "goto:KEY" opens that side panel, "cancel" cancels the capture.
 */
class DetailEventHandler implements HyperlinkListener {
    final DetailBody body;
    final String captureId;

    DetailEventHandler(DetailBody body, String captureId) {
        this.body = body;
        this.captureId = captureId;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getDescription() == null)
            return;
        String link = e.getDescription();
        if (link.startsWith("goto:"))
            body.gotoSide(link.substring("goto:".length()));
        else if (link.equals("cancel"))
            body.confirmCancel(captureId);
    }
}
