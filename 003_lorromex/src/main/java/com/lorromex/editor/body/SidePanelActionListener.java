/*
 * Routes side panel events to the detail body. It uses the second colon-separated part of the
 * event, so side:notes goes to the notes side. Failures are logged instead of thrown.
 */
package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;
import com.lorromex.common.Logger;

class SidePanelActionListener implements EntryListener {

    final DetailBody detailBody;

    SidePanelActionListener(DetailBody detailBody) {
        this.detailBody = detailBody;
    }

    @Override
    public void routeEvent(String event, String actionValue) {
        try {
            detailBody.gotoSide(event.split(":")[1]);
        } catch (Exception e) {
            Logger.error("Failed to goto side panel for action: " + event.split(":")[1], e);
        }
    }
}
