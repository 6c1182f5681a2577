/*
 * Parses a downloaded file-list stream into a map through a new FileRecordStore, and returns null
 * for a null stream so FileListCallback can report the failure.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.FileRecordStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

class FileListParser implements ValueReader
{
  final CloudInfoCallback parent;
  
  FileListParser(CloudInfoCallback parent)
  {
    this.parent = parent;
  }
  
  public Map readMap(InputStream stream)
    throws IOException
  {
    if (stream == null) {
      return null;
    }
    FileRecordStore store = new FileRecordStore();
    return store.load(stream);
  }

  @Override
  public Object read(InputStream stream) throws IOException
  {
    return readMap(stream);
  }
}
