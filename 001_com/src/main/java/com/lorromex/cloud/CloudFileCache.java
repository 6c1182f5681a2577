/*
 * Stores downloaded cloud files for one temp directory. At construction, each cache creates one
 * handler from every registered factory. store passes the stream to the first handler whose
 * canHandle accepts the param; if none does, the stream is written to a temp file and then moved
 * into the directory under the param's name.
 */
package com.lorromex.cloud;

import com.lorromex.common.StreamUtils;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudFileCache {
    public static String cddExtension = ".cdd";

    /**
     * Because this is a copy-on-write list, factories can be registered while a constructor is
     * iterating over it.
     */
    private static List registeredFactories = new CopyOnWriteArrayList();
    List handlers;
    TmpDir tmpDir;

    public static void registerFactory(CloudFileHandlerFactory factory) {
        registeredFactories.add(factory);
    }

    public CloudFileCache(TmpDir tmpDir) {
        this.handlers = new ArrayList();
        this.tmpDir = tmpDir;
        // Handlers keep the order in which their factories were registered, and both store and the
        // checker use the first one that claims a param.
        for (Iterator i = registeredFactories.iterator(); i.hasNext();) {
            CloudFileHandlerFactory factory = (CloudFileHandlerFactory)i.next();
            CloudFileHandler handler = factory.createHandler(tmpDir);
            handlers.add(handler);
        }
    }

    public CloudFileMatcher createChecker() {
        return new CloudFileCacheChecker(this);
    }

    public void store(RequestParam param, InputStream stream) throws IOException {
        for (Iterator i = handlers.iterator(); i.hasNext();) {
            CloudFileHandler handler = (CloudFileHandler)i.next();
            if (handler.canHandle(param)) {
                handler.storeStream(param, stream);
                return;
            }
        }

        // No handler took it: download to a temp file, then move it into the tmp dir.
        File tempFile = TempPaths.getFile(param.getName());
        // A stale temp file that cannot be deleted aborts the download with a RuntimeException.
        if (tempFile.exists() && !tempFile.delete()) {
            throw new RuntimeException("Can't download since old tmpfile file won't delete: " + tempFile);
        }
        StreamUtils.copyToFile(stream, tempFile);
        File file = tmpDir.getFile(param.getName());
        // Files.move without REPLACE_EXISTING fails when the target exists, so the old file has to
        // be deleted first.
        if (file.exists() && !file.delete()) {
            throw new RuntimeException("Can't download since existing file won't delete: " + file);
        }
        Files.move(tempFile.toPath(), file.toPath());
    }

}
