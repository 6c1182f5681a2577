/*
 * Provides large read-write buffers memory-mapped onto temporary files, pooled by size so that a
 * released buffer can serve the next request of equal size. The constructor either takes a pooled
 * buffer or creates a temp file and maps it. Calling release returns the buffer to the pool rather
 * than unmapping it. Temp files stay on disk until deleteTempFiles removes them.
 */
package com.lorromex.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MappedFileBuffer {
    private Long size;
    private File file;
    private RandomAccessFile accessFile;
    private MappedByteBuffer buffer;

    /**
     * Keyed by buffer size and holding one buffer per size, so a second release of the same size
     * replaces the first entry.
     */
    private static Map pool = new ConcurrentHashMap();

    // for debugging
    private static int createdCount = 0;

    public MappedFileBuffer(long size) {
        allocate(size);
    }

    public ByteBuffer getBuffer() {
        // Resets the position to zero so each caller reads or writes from the start of the
        // mapping.
        buffer.rewind();
        return buffer;
    }

    private void allocate(long size) {
        this.size = size;

        // lookup buffer from pool
        buffer = (MappedByteBuffer) pool.remove(size);
        
        if (buffer != null) {
            Log.info((Object) ("REUSING big buffer (size: " + size + ")"));
            return; // buffer found
        }

        // temp file used to map the buffer to
        try {
            file = File.createTempFile("som_bcb_", ".tmp", new File(TempDirectory.getPath()));
        } catch (IOException ex) {
            Log.error("Failed to create temp file for buffer", ex);
            throw new RuntimeException("Failed to create temp file for buffer", ex);
        }
        Log.info((Object) ("STARTING big buffer with file: " + file + " (size: " + size + ")"));
        createdCount++;

        mapFile(size);
    }

    private void mapFile(long size) {
        try {
            accessFile = new RandomAccessFile(file, "rw");
            FileChannel fileChannel = accessFile.getChannel();
            
            // The mapping extends the file to size bytes and stays valid after the channel and
            // file are closed below.
            buffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, size);

            fileChannel.close();
            accessFile.close();
            
        } catch (IOException ex) {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException closeEx) {
                    // ignore, the original error is reported below
                }
            }
            Log.error("Failed to create buffer with file: " + file, ex);
            throw new RuntimeException("Failed to create buffer with file: " + file, ex);
        }
    }

    public void release() {
        Log.info((Object) ("FINISHING big buffer with file: " + file + " (size: " + size + " existing: " + pool.size() + " created: " + createdCount +")"));
        // The buffer must not be used after this call, since a later allocation of the same size
        // may receive it.
        pool.put(size, buffer); // keep for reuse
    }

    public static void deleteTempFiles() {
        TempBufferFileFilter filter = new TempBufferFileFilter();
        for (String fname : Arrays.asList(new File(TempDirectory.getPath()).list(filter))) {
            String fullname = TempDirectory.getPath() + fname;
            File f = new File(fullname);
            if (f.exists() && ! f.delete()) {
                Log.info((Object) ("Failed to delete: " + fullname));
            } else {
                Log.info((Object) ("Deleted: " + fullname));
            }
        }
    }

}
