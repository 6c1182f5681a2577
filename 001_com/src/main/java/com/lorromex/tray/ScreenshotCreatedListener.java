/*
 * Reacts to a saved image by creating a Screenshot for the ID and stamping it with the current
 * time in milliseconds. It saves it, then hands a LocalShotInfo built from it to the tray UI to
 * add later.
 */
package com.lorromex.tray;

import com.lorromex.editor.ScreenshotListener;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.Screenshot;

class ScreenshotCreatedListener implements ScreenshotListener {
    final TrayUi ui;

    ScreenshotCreatedListener(final TrayUi ui) {
        this.ui = ui;
    }

    @Override
    public void onImageSaved(final String screenshotId) {
        final Screenshot screenshot = new Screenshot(screenshotId);
        screenshot.updateTime(System.currentTimeMillis());
        screenshot.save();
        final LocalShotInfo metaInfo = new LocalShotInfo(screenshot);
        this.ui.addScreenshotLater(metaInfo);
    }
}
