/*
 * Replaces the calendar panel's contents with a single HtmlView panel, scrolled to the top and
 * filling the center of a fresh BorderLayout.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;

class PanelSwapper implements Runnable {
    final HtmlView content;
    final PublishHistoryLoader frame;

    PanelSwapper(PublishHistoryLoader publishHistoryLoader, HtmlView htmlView) {
        frame = publishHistoryLoader;
        content = htmlView;
    }

    public void run() {
        content.setScrollPosition(0);
        // Clearing first leaves the new view as the only child, and the revalidate at the end
        // makes the layout change take effect.
        frame.owner.view.getCalendarPanel().removeAll();
        frame.owner.view.getCalendarPanel().setLayout(new BorderLayout(0, 0));
        frame.owner.view.getCalendarPanel().add(content.getPanel(), BorderLayout.CENTER);
        frame.owner.view.getCalendarPanel().revalidate();
    }
}
