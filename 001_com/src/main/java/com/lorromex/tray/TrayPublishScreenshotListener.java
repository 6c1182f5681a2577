/*
 * Wraps each published screenshot history entry in a LocalShotInfo made from the entry's time and
 * id. It passes every entry to addScreenshotLater without filtering.
 */
package com.lorromex.tray;

import com.lorromex.editor.PublishHistoryEntryScreenshot;
import com.lorromex.editor.PublishScreenshotListener;
import com.lorromex.tray.information.LocalShotInfo;

class TrayPublishScreenshotListener implements PublishScreenshotListener {

    final TrayUi trayUi;

    TrayPublishScreenshotListener(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    @Override
    public void onEntry(PublishHistoryEntryScreenshot entry) {
        trayUi.addScreenshotLater(new LocalShotInfo(entry.getTime(), entry.getId()));
    }
}
