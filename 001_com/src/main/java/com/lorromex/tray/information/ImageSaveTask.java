/*
 * Background job that writes a screenshot's unedited image as a PNG to its key-s.png path;
 * Screenshot.saveImage starts it on its own thread.
 */
package com.lorromex.tray.information;

import com.lorromex.common.Logger3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageSaveTask implements Runnable {

    final BufferedImage image;

    final Screenshot s;

    ImageSaveTask(Screenshot s, BufferedImage image) {
        this.s = s;
        this.image = image;
    }

    @Override
    public void run() {
        File f = Screenshot.getScreenshotPath(this.s.key).toFile();
        // Holding the file's shared lock keeps loadImageFromDisk from reading while the PNG is
        // being written; a write failure is only logged.
        synchronized (Screenshot.fileLocks.lockFor(f)) {
            try {
                ImageIO.write(image, "png", f);
            } catch (IOException ex) {
                Logger3.error(ex, "Failed to save screenshot's image to disk.  (\"%s\")", f);
            }
        }
    }

}
