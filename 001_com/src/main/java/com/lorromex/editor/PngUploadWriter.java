/*
 * Writes the image as PNG straight into the upload body; SomImageUpload.uploadImage hands this
 * writer to DownloadUrl.send for the PUT request.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.ProgressHandler;
import com.lorromex.common.StreamWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

class PngUploadWriter implements StreamWriter {

    final BufferedImage		image;
    /**
     * Progress handler for the encoding. The one-argument uploadImage passes null here.
     */
    final ProgressHandler	options;
    final SomImageUpload	owner;

    PngUploadWriter(SomImageUpload owner, BufferedImage image, ProgressHandler options) {
        this.owner = owner;
        this.image = image;
        this.options = options;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        ImageUtils.writeImageWithProgress(out, image, "png", options);
    }
}
