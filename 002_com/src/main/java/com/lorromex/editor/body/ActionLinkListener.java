package com.lorromex.editor.body;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Links on the action page refresh it.
 */
class ActionLinkListener implements HyperlinkListener {
    final ActionBody body;

    ActionLinkListener(ActionBody body) {
        this.body = body;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            body.refresh();
    }
}
