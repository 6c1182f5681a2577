/*
 * Links a screenshot id and version to its PNG file. writeImage stores the id and version as the
 * PNG metadata keys ID and VERSION_ID, and fromFile reads them back, so files written here are
 * recognised on the next directory scan.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

class ScreenshotEntry {
    String id;
    String version;
    File file;

    static ScreenshotEntry fromFile (File file)
    {
        Map metaData = ImageUtils.readImageMetadata(file);
        String id = (String) metaData.get("ID");
        String version = (String) metaData.get("VERSION_ID");
        // A file missing either key gives null, so the scan skips it.
        if (id == null || version == null)
            return null;
        return new ScreenshotEntry(id, version, file);
    }

    public ScreenshotEntry (String id, String version, File file)
    {
        this.id = id;
        this.version = version;
        this.file = file;
    }

    public void writeImage (BufferedImage image)
    {
        long startTime = System.currentTimeMillis();
        try (FileOutputStream output = new FileOutputStream(file)) {
            ImageUtils.writeImageWithMetadata(
                output,
                image, 
                "png",
                FormUtils.mapOf(
                    "ID", id,
                    "VERSION_ID", version
                ),
                null
            );
            Logger3.log("Saved screenshot dir entry saved: " + file
                    + " (took: " + (System.currentTimeMillis() - startTime)
                    + "ms)");
        } catch (Exception e) {
            // Write failures are logged, not thrown, so the executor task that called writeImage
            // ends normally.
            Logger3.logError("Failed to save screenshot entry: " + file, e);
        } 
    }

    public String getNameWithoutExtension ()
    {
        // Strips one trailing ".png": "shot.png" gives "shot", while a name without that ending is
        // returned whole.
        return file.getName().split("\\.png$")[0];
    }
}
