/*
 * When run, replaces the status pane text of the form reached through the owning task with "New
 * Location".
 */
package com.lorromex.editor.gui;

import com.lorromex.common.HtmlUtils;

class NewLocationLabelUpdater implements Runnable {
    final LoadStatsTask owner;

    NewLocationLabelUpdater(LoadStatsTask owner) {
        this.owner = owner;
    }

    public void run() {
        HtmlUtils.setHtml(owner.panel.statusPane, "New Location");
    }
}
