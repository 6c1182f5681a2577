package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * GET request for one listed file. The body is stored in the CloudFileCache shared by the whole
 * file list.
 */
class DownloadableFile extends GetRequest
{
  final String localName;
  final CloudFileCache cache;
  final FileListCallback parent;
  
  DownloadableFile(FileListCallback callback, String remoteName, Map paramsIn, String localName, CloudFileCache cache)
  {
    super(remoteName, paramsIn);
    this.parent = callback;
    this.localName = localName;
    this.cache = cache;
  }
  
  public void writeStream(InputStream in) throws IOException
  {
   // A stream with nothing available counts as the file missing from the backup. It fails rather
   // than caching an empty file.
   if (in.available() == 0) {
      throw new RuntimeException("No file found for key in backup! (remote:" + getName() + " local: " + this.localName + ")");
    }
    this.cache.store(this, in);
  }

  @Override
  public void writeTo(Object obj) throws IOException
  {
    InputStream in = (InputStream)obj;
    writeStream(in);
  }
}
