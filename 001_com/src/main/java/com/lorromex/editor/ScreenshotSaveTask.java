/*
 * Repeats a ScreenshotDir store call with the id, name, version and image it was given, run later
 * on the owner's executor where store queues it.
 */
package com.lorromex.editor;

import java.awt.image.BufferedImage;

class ScreenshotSaveTask implements Runnable {
    final String entryId;
    final String name;
    final String version;
    final BufferedImage image;
    final ScreenshotDir owner;
    
    ScreenshotSaveTask (ScreenshotDir owner, String id, String name, String version, BufferedImage image)
    {
        this.owner = owner;
        this.entryId = id;
        this.name = name;
        this.version = version;
        this.image = image;
    }
     
    public void run ()
    {
        owner.store(entryId, name, version, image);
    }
}
