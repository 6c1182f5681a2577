/*
 * A put request that first writes its content to a temporary file and reports that file's length.
 * It then streams the file as the body and deletes it on completion, whether or not the upload
 * succeeded.
 */
package com.lorromex.cloud;

import com.lorromex.common.Logger3;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.TempPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FilePutRequest extends PutRequest {
    /**
     * This initializer runs after super(path) has set the path, so getName already works. Slashes
     * become "--" and the current millis are appended: "a/b" gives "tmp-a--b.<millis>".
     */
    File tmpFile = TempPaths.getDir().getFile("tmp-" + this.getName().replaceAll("/", "--") + "." + System.currentTimeMillis());

    public FilePutRequest(String path) {
        super(path);
    }

    /**
     * This must run before writeTo, which copies the file written here. An IOException becomes a
     * RuntimeException naming the file.
     */
    @Override
    public long writeAndGetLength() {
        try (FileOutputStream out = new FileOutputStream(this.tmpFile)) {
            this.writeContent(out);
        } catch (IOException ex) {
            throw new RuntimeException("Failed to write out tmp file for put: " + this.tmpFile, ex);
        }

        return this.tmpFile.length();
    }

    protected abstract void writeContent(OutputStream out) throws IOException;

    public void copyTmpFileTo(OutputStream out) throws IOException {
        StreamUtils.copyFileToStream(this.tmpFile, out);
    }

    @Override
    public void onComplete(boolean success) {
        // Deletion happens on both success and failure; a failed delete is only logged.
        if (!this.tmpFile.delete()) {
            Logger3.warn("Failed to delete file after putting tmp file: " + this.tmpFile);
        }

    }

    @Override
    public void writeTo(Object output) throws IOException {
        // The output must be an OutputStream; other types throw ClassCastException.
        this.copyTmpFileTo((OutputStream) output);
    }
}
