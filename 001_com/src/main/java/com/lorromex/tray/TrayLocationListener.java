/*
 * Forwards every recording change to TrayUi.updateVideoLater. Each time, it wraps the changed
 * Recording in a new PublishedShotInfo.
 */
package com.lorromex.tray;

import com.lorromex.tray.information.PublishedShotInfo;
import com.lorromex.userdata.Recording;
import com.lorromex.userdata.RecordingListener;

class TrayLocationListener implements RecordingListener {

    final TrayUi trayUi;

    TrayLocationListener(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    @Override
    public void onRecordingChanged(Recording recording) {
        trayUi.updateVideoLater(new PublishedShotInfo(recording));
    }
}
