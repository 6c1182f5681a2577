/*
 * Runs on the event thread to drop a screenshot whose file has left the Screenshots directory. It
 * deletes the stored screenshot by ID, saves the prepared local record, and then asks the tray UI
 * to remove that record.
 */
package com.lorromex.tray;

import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.Screenshot;

class DeleteMissingScreenshotTask implements Runnable {
    final ScreenshotsDirectoryCheck syncCheck;
    final String screenshotId;
    final LocalShotInfo screenshotRecord;

    DeleteMissingScreenshotTask(final ScreenshotsDirectoryCheck screenshotCheck, final String screenshotId, final LocalShotInfo screenshotMetaInfo) {
        this.syncCheck = screenshotCheck;
        this.screenshotId = screenshotId;
        this.screenshotRecord = screenshotMetaInfo;
    }

    @Override
    public void run() {
        Screenshot.deleteById(this.screenshotId);
        this.screenshotRecord.saveLocal();
        this.syncCheck.syncTask.ui.removeScreenshotIfNotEmpty(this.screenshotRecord);
    }
}
