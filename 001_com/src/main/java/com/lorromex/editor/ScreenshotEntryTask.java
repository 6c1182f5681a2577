/*
 * Builds the images for a screenshot history entry. The screenshot's image is saved as both
 * thumbnail and popup, then the entry's latch is counted down so that anything waiting on it can
 * proceed.
 */
package com.lorromex.editor;

import com.lorromex.tray.information.Screenshot;

import java.awt.image.BufferedImage;

class ScreenshotEntryTask implements Runnable {

    final Screenshot screenshot;
    final PublishHistoryEntryScreenshot entry;

    ScreenshotEntryTask(
            PublishHistoryEntryScreenshot entry,
            Screenshot screenshot) {
        this.entry = entry;
        this.screenshot = screenshot;
    }

    @Override
    public void run() {

        BufferedImage image = screenshot.getImage();
        entry.saveThumbnail(image);
        entry.savePopup(image);
        entry.latch.countDown();
    }

}
