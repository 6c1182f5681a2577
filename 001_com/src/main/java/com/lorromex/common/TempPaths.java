/*
 * Builds and caches the temp directory path, with a partner-id subfolder under the base path. On
 * first use getPath sets the base to the JVM's java.io.tmpdir and creates the folder if it is
 * missing. The other getters wrap that path as a TmpDir, a File or a child File.
 */
package com.lorromex.common;

import java.io.File;

public class TempPaths {
    private static String path;

    public static void setBasePath(String p) {
        path = p;
        if (!path.endsWith(File.separator)) {
            path = path +File.separator;
        }
        // For example, base "/tmp" with partner id "p1" becomes "/tmp/p1/" where the separator is
        // "/".
        path = path + PartnerId.getPartnerId() + File.separator;
    }

    public static String getPath() {
        // A null partner id skips the cached path and does not create any folder.
        if (PartnerId.getPartnerId() == null) {
            // do not incorporate partnerid if it's null, just return the base TMPDIR
            return System.getProperty("java.io.tmpdir") + File.separator;
        }
        if (path == null) {
            setBasePath(System.getProperty("java.io.tmpdir"));
        }
        File tmpDirFile = new File(path);
        if (!tmpDirFile.exists()) {
            // mkdir creates only the last level, so it fails when the base folder is missing too;
            // that failure becomes a RuntimeException.
            boolean mkdir = tmpDirFile.mkdir();
            if (!mkdir) {
                throw new RuntimeException("Failed to make tmp dir: " + tmpDirFile);
            }
        }
        return path;
    }
    
    public static TmpDir getDir() {
        return new TmpDir(getPath());
    }

    public static File getDirFile() {
        return new File(getPath());
    }

    public static File getFile(String name) {
        return new File(getDirFile() + File.separator + name);
    }

    public static String getDirPath() {
        return getPath();
    }
}
