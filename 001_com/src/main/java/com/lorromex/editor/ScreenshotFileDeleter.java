/*
 * Deletes the file of one screenshot id on the ScreenshotDir executor, after any write already
 * queued for it. The entry stays in both maps, so exists then reports false through its file
 * check.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class ScreenshotFileDeleter implements Runnable {
    final String entryId;
    final ScreenshotDir owner;
    
    ScreenshotFileDeleter (ScreenshotDir owner, String entryId)
    {
        this.owner = owner;
        this.entryId = entryId;
    }
    
    public void run ()
    {
        ScreenshotEntry file = (ScreenshotEntry)owner.entries.get(entryId);
        if (file == null)
            return;
    
        if (file.file.exists() && !file.file.delete())
            Logger3.warn("Failed to delete screenshot file: " + file.file);
    }
}
