/*
 * Copies a file through NIO channels, reporting percent progress and stopping when the thread is
 * interrupted. Also strips reserved characters from file names, for the suggested names in the
 * choosers.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileUtils
{
    public static void copyFile(File src, File dest, ProgressListener listener) throws IOException {
        // The copy is skipped when sizes match and dest is newer, e.g. a 10 MB dest written after
        // its 10 MB src; a missing dest reports lastModified 0, so it is always copied.
        if (src.length() == dest.length() && dest.lastModified() > src.lastModified())
        {
            Logger.info("Not copying file since src and dest have same size and the dest was modifed after the src. (dest: " + new Date(dest.lastModified()) + " src: " + new Date(src.lastModified()) + ")");
            return;
        }
        Logger.info("Copying src: " + src + " (" + src.length() + ") to dst: " + dest + " (" + dest.length() + ")");
        final FileChannel srcChannel = new FileInputStream(src).getChannel();
        final FileChannel dstChannel;
        try {
            // If dest cannot be opened, the already open source channel is closed before the
            // exception is rethrown.
            dstChannel = new FileOutputStream(dest).getChannel();
        } catch (IOException e) {
            srcChannel.close();
            throw e;
        }
        try {
            final int BUFFER_SIZE = 16 * 1024 * 1024;
            final long size = srcChannel.size();
            long position = 0;
            while (position < size) {
                // transferTo may move fewer bytes than asked, so position advances by the returned
                // count, at most 16 MB a step; e.g. 32 MB copied of 64 MB reports 50. An empty src
                // never enters the loop, so there is no division by zero.
                position += srcChannel.transferTo(position, BUFFER_SIZE, dstChannel);
                if (Thread.interrupted()) {
                    throw new InterruptedIOException("Interrupted while copying file: " + src + " to " + dest);
                }
                listener.onProgress((int)((position * 100) / size));
            }
        }
        finally {
            if (srcChannel != null) srcChannel.close();
            if (dstChannel != null) dstChannel.close();
        }
    }

    /** Just remove chars that really shouldn't be in a filename.*/
    public static String sanitizeFileName(String original)
    {
        // Strips characters reserved in Windows file names as well.
        return original.replaceAll("[\\?\\\\/\\*\\:\\;\\<\\>\\|\\\"]", "");
    }
}
