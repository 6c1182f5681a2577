/*
 * Writes the newest image queued for one screenshot id, running on the ScreenshotDir executor.
 * Because the pair is taken out of pendingWrites, when two stores for the same id are queued the
 * first task writes the latest image and the second finds nothing and returns.
 */
package com.lorromex.editor;

import com.lorromex.common.Pair;

import java.awt.image.BufferedImage;

class PendingImageWriter implements Runnable {
    final String entryId;
    final ScreenshotDir owner;
    
    PendingImageWriter (ScreenshotDir owner, String entryId)
    {
        this.owner = owner;
        this.entryId = entryId;
    }

    public void run ()
    {
        Pair imageToWrite = (Pair)owner.pendingWrites.remove(entryId);
        if (imageToWrite == null)
            return;
            
        ((ScreenshotEntry)imageToWrite.getFirst()).
            writeImage((BufferedImage)imageToWrite.getSecond());
        owner.pendingFutures.remove(entryId);
    }
}
