/*
 * Put request that uploads a local file under its bare file name. It reports the file's length up
 * front and streams the bytes in writeTo.
 */
package com.lorromex.cloud;

import com.lorromex.common.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class FileUploadContent extends PutRequest {
    private File file;

    /**
     * Missing files and zero-length files are not added to the list.
     */
    public static void addIfNonEmpty(File f, List list) {
        if (f.exists() && f.length() > 0) {
            list.add(new FileUploadContent(f));
        }
    }

    public FileUploadContent(File f) {
        super(f.getName());
        this.file = f;
    }

    @Override
    public long writeAndGetLength() {
        return this.file.length();
    }

    public void writeContent(OutputStream outstream) throws IOException {
        StreamUtils.copyFileToStream(this.file, outstream);
    }

    @Override
    public void writeTo(Object o) throws IOException {
        writeContent((OutputStream) o);
    }
}
