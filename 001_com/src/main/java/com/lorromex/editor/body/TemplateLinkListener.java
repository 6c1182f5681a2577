package com.lorromex.editor.body;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import com.lorromex.editor.Editor;

/**
 * Links on the library's html pages: reload, or open the page a link names.
 */
class TemplateLinkListener implements HyperlinkListener {
    final RecordingsBody body;

    TemplateLinkListener(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        String link = e.getDescription();
        if (link == null)
            return;
        if (link.equals("reload") || link.equals("refresh"))
            body.requestLoad(false);
        else if (link.startsWith("http"))
            com.lorromex.common.LaunchBrowser.openUrl(link);
    }
}
