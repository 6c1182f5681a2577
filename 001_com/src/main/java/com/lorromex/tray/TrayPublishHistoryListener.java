/*
 * For each publish history entry, adds a video to the tray UI built from the entry's time and id.
 * Pairs that TrayUi.isStickyVideo accepts are skipped, the same filter TrayVideoScanTask uses on
 * published items.
 */
package com.lorromex.tray;

import com.lorromex.editor.PublishHistoryEntry;
import com.lorromex.editor.PublishHistoryListener;
import com.lorromex.tray.information.PublishedShotInfo;

class TrayPublishHistoryListener implements PublishHistoryListener {

    final TrayUi trayUi;

    TrayPublishHistoryListener(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    @Override
    public void onEntry(PublishHistoryEntry entry) {
        if (!TrayUi.isStickyVideo(entry.getTime(), entry.getId()))
            trayUi.addVideoLater(new PublishedShotInfo(entry.getTime(), entry.getId()));
    }
}
