/*
 * ValueReader for cached thumbnails that decodes PNG data. A null stream or one reporting no
 * available bytes yields null instead of an image, which covers both failed downloads and missing
 * remote files.
 */
package com.lorromex.cloud;

import com.lorromex.common.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

class PngImageReader implements ValueReader {
    final CloudVideos videos;

    PngImageReader(final CloudVideos videos) {
        this.videos = videos;
    }

    public BufferedImage readImage(final InputStream stream) throws IOException {
        if (stream != null && stream.available() > 0) {
            return ImageUtils.readImageStream("png", stream);
        } else {
            return null;
        }
    }

    @Override
    public Object read(final InputStream stream) throws IOException {
        return readImage(stream);
    }
}
