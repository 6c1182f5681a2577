/*
 * Uploads a commit's preview image as a compressed JPEG put body.
 */
package com.lorromex.cloud;

import com.lorromex.JpegImageWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

class CommitPreviewRequest extends FilePutRequest {
    final CloudCommitter committer;
    final BufferedImage preview;

    CommitPreviewRequest(CloudCommitter committer, String path, BufferedImage preview) {
        super(path);
        this.committer = committer;
        this.preview = preview;
    }

    @Override
    protected void writeContent(OutputStream stream) throws IOException {
        JpegImageWriter writer = new JpegImageWriter(stream);
        try {
            writer.writeCompressed(preview);
        } finally {
            writer.close();
        }
    }
}
