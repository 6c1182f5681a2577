/*
 * Builds the images for a publish history entry from a recording. The full image is saved as both
 * thumbnail and popup, then the entry's latch is counted down to release waiters.
 */
package com.lorromex.editor;

import com.lorromex.userdata.Recording;

import java.awt.image.BufferedImage;

class HistoryEntryImageTask implements Runnable {

    final Recording userData;
    final PublishHistoryEntry entry;

    HistoryEntryImageTask(
            PublishHistoryEntry entry,
            Recording userData) {
        this.entry = entry;
        this.userData = userData;
    }

    @Override
    public void run() {
        BufferedImage image = userData.getFullImage();
        entry.saveThumbnail(image);
        entry.savePopup(image);
        entry.latch.countDown();
    }

}
