package com.lorromex.editor.body;

import java.awt.EventQueue;

/**
 * Builds the list of the location's recordings off the event thread; the page shows it after.
 */
class ExistingListBuilder implements Runnable {
    final EditBody editBody;
    final String locationName;

    ExistingListBuilder(EditBody editBody, String locationName) {
        this.editBody = editBody;
        this.locationName = locationName;
    }

    @Override
    public void run() {
        String html = editBody.buildLocationHtml(locationName);
        EventQueue.invokeLater(new ExistingListTask(this, html));
    }
}
