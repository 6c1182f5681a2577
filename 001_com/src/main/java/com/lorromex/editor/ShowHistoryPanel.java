/*
 * Event-thread task that replaces the calendar host's content with a rendered history list.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.BorderLayout;

class ShowHistoryPanel implements Runnable {
    final TemplateHtmlPanel panel;
    final PublishHistoryLinkHandler handler;

    ShowHistoryPanel(PublishHistoryLinkHandler publishHistoryLinkHandler, TemplateHtmlPanel templateHtmlPanel) {
        handler = publishHistoryLinkHandler;
        this.panel = templateHtmlPanel;
    }

    @Override
    public void run() {
        // The list is reset to its top before display, so a new day's list never opens partway
        // down.
        this.panel.scrollTo(0);
        // Existing children are removed first, so only one history list is ever shown. A gapless
        // BorderLayout with the panel at the center fills the whole area. revalidate is needed
        // because children changed after the container was laid out.
        handler.calendarListener.calendarHost.getContentPanel().removeAll();
        handler.calendarListener.calendarHost.getContentPanel().setLayout(new BorderLayout(0, 0));
        handler.calendarListener.calendarHost.getContentPanel().add(this.panel.getPanel(), "Center");
        handler.calendarListener.calendarHost.getContentPanel().revalidate();
    }
}
