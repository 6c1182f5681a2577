/*
 * Supplies recent-list thumbnails by name, where the name encodes a width and an entry file
 * prefix. Every call reads and rescales the file again. This includes getImageSize, which builds
 * the whole thumbnail only to read its dimensions.
 */
package com.lorromex.edit.display;

import com.lorromex.common.ImageProvider;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

final class ThumbnailImageProvider implements ImageProvider {
    final RecentListDir.Type type;

    ThumbnailImageProvider(RecentListDir.Type type) {
        this.type = type;
    }

    // recentName has the form "<width>:<entry name prefix>"
    public BufferedImage loadThumbnail(String recentName) {
        String[] parts = recentName.split(":", 2);
        // For 120:123-X the width is 120, and the height of -1 lets scaleImage keep the aspect
        // ratio. A name without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric
        // width throws NumberFormatException.
        int width = Integer.parseInt(parts[0]);
        String s = parts[1];
        return RecentListFileEntry.loadScaledImage(RecentListDir.dirFor(type), s, new Dimension(width, -1));
    }

    @Override
    public Dimension getImageSize(String recentName) {
        BufferedImage image = loadThumbnail(recentName);
        return new Dimension(image.getWidth(), image.getHeight());
    }

    @Override
    public Image loadImage(String recentName) {
        return loadThumbnail(recentName);
    }
}
