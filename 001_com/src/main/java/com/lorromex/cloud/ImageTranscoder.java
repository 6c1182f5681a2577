/*
 * Rewrites image data from one stream into another, as ThumbnailScaler does to produce PNG
 * thumbnails.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ImageTranscoder {
    void transcode(final InputStream fromStream, final OutputStream toStream) throws IOException;
}
