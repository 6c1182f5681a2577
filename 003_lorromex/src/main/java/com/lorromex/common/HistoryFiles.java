/*
 * Keeps per-key history as entries appended to a ".hf" file, plus an index from entry keys to file
 * offsets. Writers append to the file and record into the index. Readers load the index as a
 * sorted map, seek the file to an offset at or before the requested key, and iterate the remaining
 * keys. If the map can't be loaded, it is deleted and rebuilt by scanning the file entry by entry.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;

public class HistoryFiles
{
  private HistoryFiles() {}

  public static HistoryWriter openHistoryWriter(String key)
    throws IOException
  {
    File historyFile = historyFile(key);
    // The file is opened in append mode, so existing entries are kept.
    FileOutputStream historyFileStream = new FileOutputStream(historyFile, true);

    try {
      HistoryIndex index = HistoryFileMap.openIndex(key);

      try {
        return new HistoryFileWriter(key, historyFileStream, index, historyFile);
      } catch (IOException ex) {
        index.close();
        throw ex;
      }
    } catch (IOException ex) {
      historyFileStream.close();
      throw ex;
    }
  }

  public static HistoryReader openHistoryReader(String key, long pos)
    throws IOException
  {
    File historyFile = historyFile(key);
    FileInputStream historyFileStream = new FileInputStream(historyFile(key));

    SortedMap historyFileMap;
    boolean positioned = false;
    // The positioned flag closes the stream if loading the map or seeking fails. On success, the
    // returned iterator owns it.
    try {
      historyFileMap = loadHistoryMap(key);

      // Keys strictly below pos. Reading starts at the file offset of the last of these. With no
      // earlier key, every entry is at pos or later, so the stream starts at the file's beginning.
      SortedMap headMap = historyFileMap.headMap(Long.valueOf(pos));
      long historyFilePos = 0L;
      if (!headMap.isEmpty()) {
        // With keys 10 at offset 0, 20 at offset 100 and 30 at offset 250, pos 25 seeks to 100 and
        // leaves key 30 remaining. Pos 20 seeks to 0 and leaves 20 and 30.
        historyFilePos = ((Long)headMap.get(headMap.lastKey())).longValue();
      }

      historyFileStream.getChannel().position(historyFilePos);
      positioned = true;
    } finally {
      if (!positioned) {
        historyFileStream.close();
      }
    }

    SortedMap mapTail = historyFileMap.tailMap(Long.valueOf(pos));
    Iterator remainingKeys = mapTail.keySet().iterator();

    return new HistoryIterator(historyFileStream, remainingKeys, mapTail);
  }


  public static Set getHistoryKeys(String key)
    throws IOException
  {
    SortedMap historyFileMap = loadHistoryMap(key);
    // The keys come back in ascending order because the map is sorted.
    return historyFileMap.keySet();
  }

  private static File historyFile(String key) {
    return TmpDir.forKey(key).resolve(key, ".hf");
  }

  private static SortedMap loadHistoryMap(String key)
    throws IOException
  {
    try
    {
      return HistoryFileMap.loadMap(key);
    } catch (Exception ex) {
      Logger.error("Failed to get HistoryFile Map so will try to rebuild.", ex);

      long start = System.currentTimeMillis();
      rebuildHistoryMap(key);
      Logger.debug((Object) ("Rebuilt HistoryFileMap in: " + (System.currentTimeMillis() - start) + "ms"));
    }

    return HistoryFileMap.loadMap(key);
  }

  private static void rebuildHistoryMap(String key) {
    if (!HistoryFileMap.deleteMap(key)) {
      throw new RuntimeException("Failed to delete current map so we need to bail.");
    }
    try {
      FileInputStream historyReader = new FileInputStream(historyFile(key));
      try
      {
        HistoryIndex index = HistoryFileMap.openIndex(key);
        try
        {
          // -1 stands for no entry read yet.
          long lastSeenTime = -1L;

          while (historyReader.available() > 0) {
            long posInFileBeforeRead = historyReader.getChannel().position();


            Long time = (Long) readHistoryEntry(historyReader, true);
            // Only the first offset of each run of equal keys is indexed. Keys 5, 5, 7 at offsets
            // 0, 40, 90 record (5, 0) and (7, 90).
            if (lastSeenTime == time.longValue()) {
              continue;
            }

            index.record(time.longValue(), posInFileBeforeRead);
            lastSeenTime = time.longValue();
          }
        }
        finally
        {
          index.close();
        }
      } finally {
        historyReader.close();
      }
    } catch (Exception ex) {
      throw new RuntimeException("Failed while updating HistoryFileMap.");
    }
  }

  static Object readHistoryEntry(InputStream stream, boolean onlyReadKey)
    throws IOException
  {
    Long pos = ObjectStreams.readKey(stream);
    try
    {
      // The value is read even when only the key is wanted, so the stream moves past the whole
      // entry to the next key.
      Object entry = ObjectStreams.readValue(stream);

      if (onlyReadKey) {
        return pos;
      }

      return entry;
    }
    catch (ClassNotFoundException ex) {
      throw new RuntimeException("For some reason the class can't be deserialized?", ex);
    }
  }
}
