/*
 * Recent-list entry whose backing PNG file is itself the image; loadImage reads that file through
 * ImageUtils.
 */
package com.lorromex.edit.display;

import com.lorromex.common.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageFileEntry extends RecentListFileEntry implements ImageRecentEntry {
    public ImageFileEntry(File file) {
        super(file);
    }

    public BufferedImage loadImage() {
        return ImageUtils.readImageFile(this.file);
    }
}
