/*
 * Reconciles locally stored screenshot records with the Screenshots directory on a background
 * thread, then runs the sync task's callback if one was given. A screenshot whose directory entry
 * is gone is removed through DeleteMissingScreenshotTask on the event thread. A screenshot whose
 * directory name differs from its record's key is renamed to the directory name and saved.
 */
package com.lorromex.tray;

import com.lorromex.common.Logger3;
import com.lorromex.editor.ScreenshotDir;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.Screenshot;

import java.awt.EventQueue;
import java.util.Map;
import java.util.Set;

class ScreenshotsDirectoryCheck implements Runnable {
    final SynchronizeScreenshotsTask syncTask;

    ScreenshotsDirectoryCheck(final SynchronizeScreenshotsTask screenshotsTask) {
        this.syncTask = screenshotsTask;
    }

    @Override
    public void run() {
        final Map local = LocalShotInfo.loadAllLocal();
        for (final Map.Entry entry : (Set<Map.Entry>) local.entrySet()) {
            // The screenshot ID is read from each map value, not from the key.
            final String screenshotId = (String) entry.getValue();
            if (!ScreenshotDir.exists(screenshotId) && Screenshot.exists(screenshotId)) {
                final Screenshot screenshot = new Screenshot(screenshotId);
                Logger3.infof("Detected that screenshot with ID %s (name \"%s\") has been deleted from the Screenshots directory, so deleting the local screenshot and removing it from Tray UI.", screenshotId, screenshot.getName4());
                final LocalShotInfo screenshotMetaInfo = new LocalShotInfo(screenshot);
                // Deletion and UI removal are queued on the event thread rather than done here, so
                // the loop still runs the name check for this ID before they happen.
                EventQueue.invokeLater(new DeleteMissingScreenshotTask(this, screenshotId, screenshotMetaInfo));
            }
            final String shotName = ScreenshotDir.getName(screenshotId);
            // A null directory name skips the rename check for this ID.
            if (null == shotName) {
                continue;
            }
            final Screenshot validationScreenshot = new Screenshot(screenshotId);
            final LocalShotInfo validationScreenshotInfo = new LocalShotInfo(validationScreenshot);
            final String metaInfoName = validationScreenshotInfo.getKey();
            if (metaInfoName.equals(shotName)) {
                continue;
            }
            Logger3.infof("Found screenshot file name that doesn't match our internal name so updating id:%s, file:\"%s\", info:\"%s\"", screenshotId, shotName, metaInfoName);
            validationScreenshot.setName(shotName);
            validationScreenshot.save();
        }
        // The callback runs on this background thread after the loop, even if queued deletions
        // have not run yet.
        if (null != this.syncTask.callback) {
            this.syncTask.callback.run();
        }
    }
}
