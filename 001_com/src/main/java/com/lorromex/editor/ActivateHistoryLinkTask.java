/*
 * Runnable that scrolls a history panel to its top and then fires a synthetic ACTIVATED hyperlink
 * event at a dispatcher. The event's link text is built from the stored year and the calendar
 * listener's first month and day.
 */
package com.lorromex.editor;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import javax.swing.event.HyperlinkEvent;

class ActivateHistoryLinkTask implements Runnable {
    final TemplateHtmlPanel panel;
    final HyperlinkDispatcher handler;
    final int year;
    final HistoryCalendarListener calendarListener;

    ActivateHistoryLinkTask(HistoryCalendarListener historyCalendarListener, TemplateHtmlPanel templateHtmlPanel, HyperlinkDispatcher hyperlinkDispatcher, int year) {
        this.calendarListener = historyCalendarListener;
        this.panel = templateHtmlPanel;
        this.handler = hyperlinkDispatcher;
        this.year = year;
    }

    @Override
    public void run() {
        this.panel.scrollTo(0);
        // The description has the form year-month-day: year 2020 with firstMonth 3 and firstDay 7
        // gives "2020-3-7". No URL is set, so the target travels only in the description.
        // firstMonth and firstDay are read when run executes, not when the task is built.
        this.handler.hyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, this.year + "-" + calendarListener.firstMonth + "-" + calendarListener.firstDay));
    }
}
