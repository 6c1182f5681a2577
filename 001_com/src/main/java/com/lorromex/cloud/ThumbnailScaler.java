/*
 * ImageTranscoder that decodes any image ImageIO can read and scales it to the width of its fit
 * within AppConstants.thumbnailSize. It writes the result as PNG, the format PngImageReader
 * decodes from the cache.
 */
package com.lorromex.cloud;

import com.lorromex.common.AppConstants;
import com.lorromex.common.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class ThumbnailScaler implements ImageTranscoder {
    final CloudVideos videos;

    ThumbnailScaler(final CloudVideos videos) {
        this.videos = videos;
    }

    @Override
    public void transcode(final InputStream fromStream, final OutputStream toStream) throws IOException {
        final BufferedImage image = ImageIO.read(ImageIO.createImageInputStream(fromStream));
        final BufferedImage thumbnail = ImageUtils.scaleToWidth(image, ImageUtils.computeFitForImage(image, AppConstants.thumbnailSize).size.width);
        ImageUtils.writeImage(toStream, thumbnail, "png");
    }
}
