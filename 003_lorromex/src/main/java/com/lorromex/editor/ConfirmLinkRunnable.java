/*
 * Scrolls an HtmlView back to the top, then fires a synthetic ACTIVATED hyperlink event at a log
 * listener, with a description built from the event type and the owner's first month and day.
 */
package com.lorromex.editor;

import javax.swing.event.HyperlinkEvent;

import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.gui.HtmlView;

class ConfirmLinkRunnable implements Runnable {
    final HtmlView progressBar;
    final AbstractLogListener listener;
    final int eventType;
    final CalendarYearListener owner;
    ConfirmLinkRunnable(CalendarYearListener owner, HtmlView progressBar, AbstractLogListener listener, int eventType) {
        this.owner=owner;
        this.progressBar=progressBar;
        this.listener=listener;
        this.eventType=eventType;
    }

    public void run() {
        progressBar.setScrollPosition(0);
        // Example: eventType 2 with firstMonth 5 and firstDay 14 gives the description "2-5-14";
        // the URL is null.
        listener.hyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, eventType+"-"+owner.firstMonth+"-"+owner.firstDay));
    }
}
