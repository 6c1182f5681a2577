/*
 * Background task that builds the initial screenshot list. scanScreenshotFiles shows the scanning
 * card and gathers local and published screenshots into the shared TrayUi.screenshotItems. It then
 * builds action labels for up to ten entries and drops entries whose label fails. onComplete
 * styles the collected labels, adds them to the videos panel and updates the empty state. Labels
 * are therefore only attached in onComplete, which still runs after a scan exception.
 */
package com.lorromex.tray;

import com.lorromex.common.BackgroundTask;
import com.lorromex.common.Logger3;
import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.information.LocalShotInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TrayScreenshotScanTask extends BackgroundTask {

    /**
     * Filled by scanScreenshotFiles and drained into the panel by onComplete. Only labels built
     * before any exception get attached.
     */
    private ArrayList labels = new ArrayList();
    final TrayUi trayUi;

    TrayScreenshotScanTask(TrayUi trayUi) {
        super();
        this.trayUi = trayUi;
    }

    public Void scanScreenshotFiles() {

        this.trayUi.screenshotsCardPanel.showCard("StillScanning");

        // Scan locally for files ...
        Map localShots = LocalShotInfo.loadAllLocal();
        for (Object entryObject : localShots.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObject;
            TrayUi.screenshotItems.add(new ScanEntry((Long) entry.getKey(), (String) entry.getValue()));
        }

        Map publishedShots = LocalShotInfo.mapPublishedByTime();
        for (Object entryObject : publishedShots.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObject;
            TrayUi.screenshotItems.add(new ScanEntry((Long) entry.getKey(), (String) entry.getValue()));
        }

        // count starts at 1 and is compared before it is incremented, so the loop breaks after the
        // tenth successful label. Entries that throw never reach count++, so they do not use up
        // one of the ten places.
        int count = 1;
        List hasMissingEntry = new ArrayList();
        for (ScanEntry entry : (Set<ScanEntry>) TrayUi.screenshotItems) {
            try {
                LocalShotInfo localShotInfo = new LocalShotInfo(entry);
                TrayScreenshotActionLabel label = new TrayScreenshotActionLabel(trayUi, TrayUi.displayProperties, localShotInfo);
                this.labels.add(label);
                if (10 == count++) {
                    break;
                }
            }
            catch (Exception ex) {
                Logger3.error("Failed to create screenshot action label so ignoring entry with id: " + entry.entryId, ex);
                // Failed entries are gathered here and removed from the shared set only after the
                // loop ends.
                hasMissingEntry.add(entry);
            }
        }
        if (!hasMissingEntry.isEmpty()) {
            TrayUi.screenshotItems.removeAll(hasMissingEntry);
        }
        return null;
    }

    @Override
    public void onComplete(Throwable ex) {
        // A scan exception is only logged. Labels already built are still attached below.
        if (null != ex) {
            Logger3.errorWithMessage(ex, "Background scanning of local screenshots encountered an exception.");
        }
        try {
            // Before we had the list of labels.  Now we add them all to the panel.
            for (Object label : labels) {
                TrayUi.applyButtonStyle((TrayScreenshotActionLabel)label);
                this.trayUi.videosPanel.add((TrayScreenshotActionLabel)label);
            }
        }
        finally {
            // This is in finally, so the empty state is updated even if styling or adding a label
            // throws.
            this.trayUi.updateScreenshotsEmptyState();
        }
    }

    @Override
    public Object doInBackground() {
        return scanScreenshotFiles();
    }
}
