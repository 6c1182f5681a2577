package com.lorromex.editor.gui;

import com.lorromex.common.HtmlUtils;

/**
 * Shows the stats that a LoadStatsTask worked out in its form's status pane, on the event thread.
 */
class SetHtmlRunnable implements Runnable {
    final LoadStatsTask owner;
    final String html;

    SetHtmlRunnable(LoadStatsTask owner, String html) {
        this.owner = owner;
        this.html = html;
    }

    public void run() {
        HtmlUtils.setHtml(owner.panel.statusPane, html);
    }
}
