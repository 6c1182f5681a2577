package com.lorromex.editor.body;

import java.awt.EventQueue;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import com.lorromex.common.LaunchBrowser;

/**
 * Links of the upload page: "captions" ticks the captions box, web links open in the browser.
 */
class UploadHtmlListener implements HyperlinkListener {
    final UploadBody body;

    UploadHtmlListener(UploadBody body) {
        this.body = body;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getDescription() == null)
            return;
        String link = e.getDescription();
        if (link.equals("captions"))
            EventQueue.invokeLater(new ShowCaptionsCheckTask(this));
        else if (link.startsWith("http"))
            LaunchBrowser.openUrl(link);
    }
}
