/*
 * Provides large memory-mapped buffers backed by temp files and recycles them through a static
 * pool keyed by byte size. A constructor first tries to take a pooled buffer of exactly the
 * requested size and maps a new temp file only when none is available. release hands the buffer
 * back to the pool rather than unmapping it. deleteStaleFiles removes temp files carrying the
 * buffer file prefix.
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

public class BigBuffer
{
   private Long size;
   private File file;
   private RandomAccessFile randomAccessFile;
   private MappedByteBuffer buffer;
   
   /**
    * Holds at most one idle buffer per size: releasing two buffers of equal size keeps only the
    * later one.
    */
   private static Map pool = new ConcurrentHashMap();
   private static int createdCount = 0;
   
   public BigBuffer(long bufferSize) {
      init(bufferSize);
   }
   
   /**
    * Rewinds the position to zero on each call, so every caller starts reading or writing from the
    * beginning.
    */
   public ByteBuffer getBuffer() {
      buffer.rewind();
      return buffer;
   }

   private void init(long bufferSize) {
      size = bufferSize;
      
      // Only an exact size match is reused; a pooled buffer of 100 bytes is never handed out for a
      // request of 99. A reused instance leaves file null, so its log lines show null.
      buffer = (MappedByteBuffer)pool.remove(bufferSize);
      if (buffer != null) {
         Logger3.info("REUSING big buffer (size: " + bufferSize + ")");
         return;
      }
      
      file = new File(TempPaths.getPath() + "som_bcb_" + UniqueIdGenerator.nextId() + ".tmp");
      Logger3.info("STARTING big buffer with file: " + file + " (size: " + bufferSize + ")");
      // Counts only newly mapped files, not reuses, for the summary logged on release.
      createdCount++;
      mapFile(bufferSize);
   }
   
   private void mapFile(long bufferSize) {
      try {
         randomAccessFile = new RandomAccessFile(file, "rw");
         FileChannel fileChannel = randomAccessFile.getChannel();
         // Mapping READ_WRITE past the file's end grows the file to bufferSize. The mapping stays
         // valid after the channel and file are closed below, so nothing is left open.
         buffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, bufferSize);
         fileChannel.close();
         randomAccessFile.close();
      }
      catch (IOException e) {
         if (randomAccessFile != null) {
            try {
               randomAccessFile.close();
            }
            catch (IOException closeError) {
               Logger3.error("Failed to close file: " + file, closeError);
            }
         }
         Logger3.error("Failed to create buffer with file: " + file, e);
         throw new RuntimeException("Failed to create buffer with file: " + file, e);
      }
   }
   
   public void release() {      
      Logger3.info("FINISHING big buffer with file: " + file + " (size: " + size + " existing: " + pool.size() + " created: " + createdCount + ")");

      // After this call the same buffer can go to a new owner, so the releasing object must stop
      // using getBuffer.
      pool.put(size, buffer);
   }

   public static void deleteStaleFiles() {
      try {
         BigBufferFileFilter fileFilter = new BigBufferFileFilter();
         File searchDir = new File(TempPaths.getPath());
         String[] filenames = searchDir.list(fileFilter);
         if (filenames == null) {
            Logger3.warn("Failed to get dir list for tmp dir: " + searchDir);
            return;
         }
         for (String filename : Arrays.asList(filenames)) {
            String path = TempPaths.getPath() + filename;
            File file = new File(path);
            boolean delete = true;
            // A name listed but already gone is still logged as deleted; only a failed delete is
            // skipped.
            if (file.exists()) {
               delete = file.delete();
               if (!delete) {
                  Logger3.info("Failed to delete: " + path);
                  continue;
               }
            }
            Logger3.info("Deleted: " + path);
         }
      }
      catch (Exception e) {
         Logger3.error("Failed while cleaning BigBuffers.", e);
      }
   }
}
