/*
 * Keeps the state of a download in a side file named after the target plus .download. That file
 * holds the bytes received so far, followed by a fixed 1000-byte table of received ranges. The
 * constructor reloads the table when the side file is long enough to hold data plus the table, and
 * decides from it whether the download is complete. recordRange adds a range, wakes threads
 * waiting on the range map, notifies the listener and rewrites the table. openStream reads the
 * finished target when it exists, otherwise a DownloadInputStream over this object, and
 * downloadedRanges also serves as the lock for all range access.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ResumableDownload {

    /* File layout:
       downloaded content, followed by a TOC_MAX_SIZE byte range table:
       int entry count
       Long position
       Long size
       Long position
       Long size
       ....
    */

    File partialFile;
    File targetFile;
    String remoteUrl;
    long totalSize;
    /**
     * Maps each start offset to its length; the TreeMap keeps entries in ascending offset order,
     * which is the order saveRanges writes them.
     */
    final Map<Long, Long> downloadedRanges = new TreeMap<Long, Long>();
    DownloadListener progressListener;
    DownloadThread remoteSource;
    private boolean complete;

    public ResumableDownload(String remoteUrl, File targetFile) throws IOException {
        this(remoteUrl, targetFile, null);
    }

    public ResumableDownload(String remoteUrl, File targetFile, DownloadListener progressListener) throws IOException {
        this.progressListener = progressListener;
        this.targetFile = targetFile;
        this.remoteUrl = remoteUrl;

        partialFile = new File(targetFile.getPath() + ".download");

        if (partialFile.exists()) {
            // Only a file longer than the table is treated as a resumed download. Its total size
            // is the length minus the table, e.g. 5,001,000 bytes means 5,000,000 bytes of
            // content.
            if (partialFile.length() > TOC_MAX_SIZE) {
                totalSize = partialFile.length() - TOC_MAX_SIZE;
                loadRanges();

                if (remoteUrl == null && !complete) {
                    throw new IOException("Download isn't complete so remoteUrl can't be null.");
                }

                if (progressListener != null) {
                    new Thread(new DownloadNotifier(this)).start();
                }
            } else {
                // createNewFile leaves an existing file untouched, so a short side file is kept as
                // it is.
                partialFile.createNewFile();
            }
        } else {
            partialFile.createNewFile();
        }
    }

    public InputStream openStream() {
        try {
            return targetFile.exists() ? new FileInputStream(targetFile) : new DownloadInputStream(this);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("File exists but we couldn't open it: " + targetFile);
        }
    }

    private void loadRanges() throws IOException {
        synchronized (downloadedRanges) {
            long lastPos = 0;

            RandomAccessFile random = new RandomAccessFile(partialFile, "r");
            try {
                long indexStart = partialFile.length()-TOC_MAX_SIZE;
                random.seek(indexStart);

                int indexSize = random.readInt();
                while (indexSize > 0) {
                    long position = random.readLong();
                    long size = random.readLong();

                    downloadedRanges.put(position, size);
                    Logger3.debug("Download Range: " + position + " - " + size + " (lastPos: " + lastPos + " total: " + totalSize + ")");

                    indexSize--;
                    // lastPos tracks the end of the run that starts at offset 0: ranges (0,100)
                    // and (100,50) give 150, and a later (200,10) leaves it at 150 because 150 <
                    // 200.
                    if (lastPos >= position) {
                        lastPos = position + size;
                    }
                }
                Logger3.debug("Download Range: " + "(lastPos: " + lastPos + " total: " + totalSize + ")");
            } finally {
               random.close();
            }

            if (lastPos > totalSize) {
                throw new IOException("Download rangemap says we have more bytes than total download size! (expected total: " + totalSize + " found: " + lastPos + ")");
            }

            // done only if current position == total size
            complete = lastPos == totalSize;
        }
    }

    final void saveRanges() throws IOException {
        synchronized (downloadedRanges) {
            RandomAccessFile random = new RandomAccessFile(partialFile, "rw");
            try {
                // The table always occupies the file's last 1000 bytes, so it is written over
                // whatever currently fills that space.
                long indexStart = partialFile.length()-TOC_MAX_SIZE;
                random.seek(indexStart);

                random.writeInt(downloadedRanges.size());
                Iterator ites = downloadedRanges.entrySet().iterator();
                while (ites.hasNext()) {
                    Map.Entry ent = (Map.Entry) ites.next();
                    random.writeLong((Long) ent.getKey());
                    random.writeLong((Long) ent.getValue());
                }
            } finally {
               random.close();
            }
        }
    }

    final void recordRange(long position, long size) throws IOException {
        synchronized (downloadedRanges) {
            downloadedRanges.put(position, size);
            // notifyAll wakes any thread waiting on the map's monitor so it can see the new range;
            // the listener call and the table save both happen while the lock is still held.
            downloadedRanges.notifyAll();

            if (progressListener != null) {
                progressListener.onRangeAvailable(position, size, totalSize);
            }

            saveRanges();
        }
    }

    final static int TOC_MAX_SIZE = 1000;
}
