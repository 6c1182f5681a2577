/*
 * Upload request whose body is the image read from the file with loadV1Image and written out
 * through ImageOverlayUtils.writeImage.
 */
package com.lorromex.modify;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import com.lorromex.cloud.FilePutRequest;

final class FileStreamWriter extends FilePutRequest {

    final File file;

    FileStreamWriter(String s, File file) {
        super(s);
        this.file = file;
    }

    @Override
    protected void writeContent(OutputStream out) throws IOException {
        ImageOverlayUtils.writeImage(out, ImageOverlayUtils.loadV1Image(file));
    }
}
