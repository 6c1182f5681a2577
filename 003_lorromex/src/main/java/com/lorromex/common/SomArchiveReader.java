package com.lorromex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads and writes .som archives: a zip of the files of one recording, named by its id. Entries are
 * written into the session folder under a prefix, so an import does not mix with the recordings
 * already there.
 */
public class SomArchiveReader {

    /** Told the name of each entry as it is extracted and how far the archive is read, in percent. */
    public interface EntryProgress {
        void onProgress(String entryName, int percent);
    }

    /**
     * Extracts every entry of in into destDir as prefix + entry name. Returns the number of entries;
     * 0 means the stream held no zip entries (not a SOM archive).
     */
    public static int extract(InputStream in, String destDir, String prefix, EntryProgress progress)
            throws IOException, InterruptedException {
        final int total = in.available();
        CountingInputStream counter = new CountingInputStream(in);
        ZipInputStream zin = new ZipInputStream(counter);
        int entries = 0;
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException("Interrupted while unzipping files.");
                }
                File target = new File(destDir, prefix + entry.getName());
                String base = new File(destDir).getCanonicalPath() + File.separator;
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Zip entry is outside of the target folder: " + entry.getName());
                }
                FileOutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                entries++;
                if (progress != null) {
                    int percent = total > 0 ? (int) Math.min(100L, counter.getBytesRead() * 100L / total) : 0;
                    progress.onProgress(entry.getName(), percent);
                }
            }
        } finally {
            zin.close();
        }
        return entries;
    }

    /** Writes the files of recording id in dir into out as a .som archive. */
    public static int writeSom(File dir, String id, OutputStream out, IntCallback progress) throws IOException {
        return ZipUtil.zip(dir.getPath(), id, out, progress);
    }
}
