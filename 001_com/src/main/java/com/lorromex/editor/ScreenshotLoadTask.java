/*
 * Rebuilds the owner's screenshot index from disk on its executor. Both maps are cleared, the
 * directory tree is walked with ScreenshotFileVisitor, and then the callback runs.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class ScreenshotLoadTask implements Runnable {
    final Runnable callback;
    final ScreenshotDir owner;
    
    ScreenshotLoadTask (ScreenshotDir owner, Runnable callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    public void run ()
    {
        try
        {
            File dir = new File(owner.directory);
            if (!dir.exists())
                return; // Nothing saved yet
            owner.entries.clear();
            owner.entriesByPath.clear();
            Files.walkFileTree(dir.toPath(), new ScreenshotFileVisitor(this));
            if (callback != null)
                callback.run();
        }
        catch (IOException e)
        {
            // An I/O failure during the walk is logged and the callback is skipped.
            Logger3.logError("Failed to load screenshot files in path: " + owner.directory, e);
        }
    }
}
