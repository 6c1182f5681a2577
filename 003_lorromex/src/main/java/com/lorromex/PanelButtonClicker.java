/*
 * Passes each message line the log listener receives to the side panel's listener as a click.
 */
package com.lorromex;

import com.lorromex.common.AbstractLogListener;

class PanelButtonClicker extends AbstractLogListener {

    final HtmlSidePanel panel;

    PanelButtonClicker(HtmlSidePanel sidePanel) {
        super();
        this.panel = sidePanel;
    }

    @Override
    protected void onMessage(String line) {
        panel.listener.click(line);
    }
}
