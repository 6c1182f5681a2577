/*
 * Extracts zip streams into files and builds zip streams from a folder's files. The unzip method
 * writes only the first entry to one named file. The unzipWithProgress method writes every entry
 * under a folder after checking its resolved path, and reports percent progress from bytes
 * consumed. The zip method adds each file matching a name prefix and reports progress by file
 * count.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void unzip(InputStream inStream, String dest)
            throws IOException {

        ZipInputStream zin = new ZipInputStream(inStream);
        try {
            // Positions zin at the start of the first entry's data; later entries are left unread.
            zin.getNextEntry(); // only the first entry is extracted

            extractEntry(zin, dest);
        } finally {
            zin.close();
        }
    }

    private static void extractEntry(ZipInputStream zin, String fullPath)
            throws IOException {
        Log.info((Object) ("UnZipping " + fullPath));
        FileOutputStream fos = new FileOutputStream(fullPath);
        int numBytes = 0;
        byte[] buffer = new byte[512];

        try {
            // Reads from zin return -1 at the end of the current entry, not of the whole archive.
            while ((numBytes = zin.read(buffer)) != -1) {
                fos.write(buffer, 0, numBytes);
            }
        } finally {
            fos.close();
        }
    }

    public static int unzipWithProgress(InputStream fis, String destDir, String filterPrefix, IntCallback progressCallback)
            throws IOException, InterruptedException {

        // for progress update; may be zero for some streams
        final int maxNum = fis.available();
        CountingInputStream cis = new CountingInputStream(fis);
        ZipInputStream zin = new ZipInputStream(cis);

        ZipEntry ze = null;
        int numEntries = 0;

        try {
        while (((ze = zin.getNextEntry()) != null)) {
            // Checked once per entry, so an interrupt takes effect only between files.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Interrupted while unzipping files.");
            }

            // The filterPrefix is prepended to each entry name, so entry "a.txt" with prefix "x_"
            // is written as x_a.txt.
            extractEntry(zin, resolveEntryPath(destDir, filterPrefix + ze.getName()));
            numEntries++;

            if (progressCallback != null && maxNum > 0) {
                // Long arithmetic avoids overflow: 500 bytes of 2000 gives 25. The value 100 is
                // held back so it is reported once, after every entry.
                int cpercent = (int) (cis.getBytesRead() * 100L / maxNum);
                if (cpercent != 100) {
                    progressCallback.onPercent(cpercent);
                }
            }
        }
        } finally {
            zin.close();
        }

        if (progressCallback != null) {
            progressCallback.onPercent(100);
        }

        return numEntries;
    }

    private static String resolveEntryPath(String destDir, String entryName) throws IOException {
        String fullPath = destDir + File.separator + entryName;
        String basePath = new File(destDir + File.separator).getCanonicalPath();
        // The trailing separator keeps /out from matching a sibling folder such as /output.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // The canonical form resolves "..": entry "../x" under /out becomes /x, which lacks the
        // /out/ prefix and is rejected.
        String targetPath = new File(fullPath).getCanonicalPath();
        if (!targetPath.startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
        return fullPath;
    }

    public static int zip(String srcDir, String filterPrefix, OutputStream outStream, IntCallback callback) throws IOException {

        String filenames[] = new File(srcDir).list(new PrefixFilenameFilter(filterPrefix));
        if (filenames == null) {
            throw new IOException("Cannot list folder: " + srcDir);
        }
        int numFiles = 0;

        byte[] buffer = new byte[4096];
        ZipOutputStream zout = new ZipOutputStream(outStream);

        try {
            for (String sfile : filenames) {
                String fullpath = srcDir + File.separator + sfile;

                Log.info((Object) ("Zipping " + fullpath));
                FileInputStream fin = new FileInputStream(fullpath);

                try {
                    // Entries use bare file names, so the archive is flat.
                    zout.putNextEntry(new ZipEntry(sfile));

                    // copy stream
                    int bytesRead = 0;
                    while ((bytesRead = fin.read(buffer)) != -1) {
                        zout.write(buffer, 0, bytesRead);
                    }

                    zout.closeEntry();

                } finally {
                    fin.close();
                }

                numFiles++;

                if (callback != null)
                    callback.onPercent(numFiles * 100 / filenames.length);
            }
        } finally {
            zout.close();
        }
        return numFiles;
    }
}
