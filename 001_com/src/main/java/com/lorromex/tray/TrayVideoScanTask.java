/*
 * Background task for the initial video list. It shows the scanning card and collects entries from
 * PublishedShotInfo.loadAllUser plus non-sticky published videos into TrayUi.videoItems. It then
 * queues labels for up to ten entries through addVideoLabelLater. onComplete logs any scan
 * exception and refreshes the videos empty state.
 */
package com.lorromex.tray;

import com.lorromex.common.BackgroundTask;
import com.lorromex.common.Logger3;
import com.lorromex.tray.information.PublishedShotInfo;

import java.util.Map;
import java.util.Set;

class TrayVideoScanTask extends BackgroundTask {

    final TrayUi trayUi;

    TrayVideoScanTask(TrayUi trayUi) {
        super();
        this.trayUi = trayUi;
    }

    public Void scanVideoFiles() {
        this.trayUi.videosCardPanel.showCard("StillScanning");

        Map localShots = PublishedShotInfo.loadAllUser();
        for (Object entry : localShots.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            TrayUi.videoItems.add(new ScanEntry((Long)e.getKey(), (String)e.getValue()));
        }

        Map publishedShots = PublishedShotInfo.mapPublishedByTime();
        for (Object entry : publishedShots.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // Sticky published videos are left out here, matching TrayPublishHistoryListener.
            if (!TrayUi.isStickyVideo((Long)e.getKey(), (String)e.getValue())) {
                TrayUi.videoItems.add(new ScanEntry((Long)e.getKey(), (String)e.getValue()));
            }
        }

        // The tenth queued label stops the loop. A PublishedShotInfo that throws is not caught
        // here, unlike in the screenshot scan, so it ends the whole scan with that exception.
        int count = 1;
        for (ScanEntry entry : (Set<ScanEntry>) TrayUi.videoItems) {
            PublishedShotInfo publishedShotInfo = new PublishedShotInfo(entry);
            this.trayUi.addVideoLabelLater(publishedShotInfo);
            if (10 == count++) {
                break;
            }
        }
        return null;
    }

    @Override
    public void onComplete(Throwable ex) {
        if (null != ex) {
            Logger3.errorWithMessage(ex, "Background scanning of videos encountered an exception.");
        }
        this.trayUi.updateVideosEmptyState();
    }

    @Override
    public Object doInBackground() {
        return scanVideoFiles();
    }
}
