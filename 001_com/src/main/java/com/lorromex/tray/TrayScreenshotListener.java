/*
 * Maps screenshot events onto the tray UI, wrapping each Screenshot in a new LocalShotInfo.
 * Creation adds it, deletion removes it and an update refreshes it.
 */
package com.lorromex.tray;

import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.Screenshot;
import com.lorromex.tray.information.ScreenshotListener;

class TrayScreenshotListener implements ScreenshotListener {

    final TrayUi trayUi;

    TrayScreenshotListener(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    @Override
    public void onCreated(Screenshot screenshot) {
        trayUi.addScreenshotLater(new LocalShotInfo(screenshot));
    }

    @Override
    public void onDeleted(Screenshot screenshot) {
        trayUi.removeScreenshotIfNotEmpty(new LocalShotInfo(screenshot));
    }

    @Override
    public void onUpdated(Screenshot screenshot) {
        trayUi.updateScreenshotLater(new LocalShotInfo(screenshot));
    }
}
