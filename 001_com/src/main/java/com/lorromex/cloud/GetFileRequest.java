/*
 * Get request that downloads into a target file. The body first goes to a timestamped temp file
 * while percent progress is reported. The target is replaced only after the copy completes, so a
 * failed copy leaves the target as it was.
 */
package com.lorromex.cloud;

import com.lorromex.common.Log;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.TempPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public abstract class GetFileRequest extends GetRequest {
    File target;
    long contentLength;

    public GetFileRequest(String path, File target) {
        super(path);
        this.target = target;
    }

    protected void onProgress(int progress) { }

    @Override
    public void setSize(long contentLength) {
        // A negative (unknown) length becomes Integer.MAX_VALUE so the percent math stays defined.
        // For an ordinary file, progress then stays near 0.
        if (contentLength < 0) {
            Log.warn("Content length is unknown for GetFileRequest so using super large value!");
            this.contentLength = 2147483647L;
        } else {
            this.contentLength = contentLength;
        }
    }

    @Override
    public void writeTo(Object o) throws IOException {
        downloadTo((InputStream)o);
    }

    public void downloadTo(InputStream content) throws IOException {
        // Slashes in the name become -- so the whole path maps to a single flat file name in the
        // temp directory.
        File tmpOut = TempPaths.getDir().getFile("tmp-" + getName().replaceAll("/", "--") + "." + System.currentTimeMillis());
        if (tmpOut.exists() && !tmpOut.delete()) {
            throw new RuntimeException("Can't download since old tmpfile file won't delete: " + tmpOut);
        }
        // A zero length is treated as a missing file. This check also keeps
        // DownloadProgressCallback from dividing by zero.
        if (contentLength == 0) {
            throw new RuntimeException("No file found in cloud!");
        }
        StreamUtils.copyToFileWithProgress(content, tmpOut, new DownloadProgressCallback(this));
        // The existing target is deleted first, because Files.move without options fails when the
        // target already exists.
        if (target.exists() && !target.delete()) {
            throw new RuntimeException("Can't download since existing file won't delete: " + target);
        }
        Files.move(tmpOut.toPath(), target.toPath());
    }
}
