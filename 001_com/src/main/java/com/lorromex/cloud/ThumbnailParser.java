/*
 * Reads a thumbnail image from a stream, choosing the image format from the suffix of the given
 * file name.
 */
package com.lorromex.cloud;

import com.lorromex.common.ImageUtils;
import com.lorromex.editor.BlankThumbnail;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

class ThumbnailParser implements ValueReader {
    final CloudRecordingManager owner;
    final String fileName;

    ThumbnailParser(CloudRecordingManager manager, String fileName) {
        this.owner = manager;
        this.fileName = fileName;
    }

    @Override
    public Object read(InputStream instream) throws IOException {
        return parseImage(instream);
    }

    public BufferedImage parseImage(InputStream instream) throws IOException {
        // A null stream, or one whose available() reports 0, yields a BlankThumbnail instead of
        // null, so callers always get an image.
        if (instream == null || instream.available() <= 0) {
            return new BlankThumbnail();
        }
        return ImageUtils.readImageStream(ImageUtils.getImageSuffix(this.fileName), instream);
    }
}
