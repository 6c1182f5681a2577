/*
 * Supplies a still image from a file by reading a single frame through a video frame reader at
 * position zero and casting it to BufferedImage.
 */
package com.lorromex.editor;

import com.lorromex.FileVideoFrameReader;
import com.lorromex.FrameReader;
import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;
import java.io.File;

final class ImageLoader implements Supplier {
    final File file;

    ImageLoader(File file) {
        this.file = file;
    }

    public BufferedImage loadImage() {
        return (BufferedImage)FrameReader.readOnce(new FileVideoFrameReader(this.file, 0L, true)).getImage();
    }

    @Override
    public Object get() {
        return this.loadImage();
    }
}
